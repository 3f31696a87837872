/*
 * Command-line walk-through of the library. It installs a SeguridadRealm as Shiro's global
 * security manager, logs a user in with a bearer token and prints that user's permissions. It then
 * uploads a local file through ServicioArchivosCliente, reads the file back by id and fetches
 * country EC. Arguments are positional: base URL, service token, user token and file path; a
 * missing one throws ArrayIndexOutOfBoundsException when it is read.
 */
import ec.gob.senescyt.sniese.commons.clients.ServicioArchivosCliente;
import ec.gob.senescyt.sniese.commons.clients.ServicioFactory;
import ec.gob.senescyt.sniese.commons.clients.ServicioGeograficoCliente;
import ec.gob.senescyt.sniese.commons.security.Permiso;
import ec.gob.senescyt.sniese.commons.security.PrincipalProviderImpl;
import ec.gob.senescyt.sniese.commons.security.Usuario;
import ec.gob.senescyt.sniese.commons.security.shiro.SeguridadRealm;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authc.BearerToken;
import org.apache.shiro.mgt.DefaultSecurityManager;
import org.apache.shiro.subject.Subject;

public class Ejemplo {

    public static void main(String[] args) throws Exception {
        String dominio = args[0];
        SeguridadRealm realm = new SeguridadRealm();
        realm.setTokenAutenticacionServicio(args[1]);
        realm.setServicioUsuarioCliente(dominio);
        // Must run before getSubject and login, which use this static security manager.
        SecurityUtils.setSecurityManager(new DefaultSecurityManager(realm));

        Subject sujeto = SecurityUtils.getSubject();
        sujeto.login(new BearerToken(args[2]));
        List<Permiso> permisos = ((Usuario) sujeto.getPrincipal()).getPermisos();
        for (Permiso permiso : permisos) {
            System.out.println("Permiso: " + permiso.getNombrePermiso());
        }
        // Needs at least one permission, since get(0) on an empty list throws.
        System.out.println("Tiene el rol " + permisos.get(0).getNombrePermiso() + ": " + sujeto.hasRole(permisos.get(0).getNombrePermiso()));

        ServicioFactory factory = new ServicioFactory(dominio, args[1]);
        ServicioArchivosCliente archivos = new ServicioArchivosCliente(factory, new PrincipalProviderImpl());
        Long id;
        // try-with-resources closes the stream once the upload returns. Only the last path segment
        // is sent as the name, e.g. /tmp/a/b.pdf gives b.pdf.
        try (InputStream entrada = new FileInputStream(args[3])) {
            id = archivos.subirArchivo(entrada, new File(args[3]).getName());
        }
        System.out.println("Archivo subido: " + id);
        // intValue narrows the Long id to an int for the lookup, as the tests also do.
        System.out.println("Archivos: " + archivos.obtenerArchivosConId(Collections.singletonList(id.intValue())));
        System.out.println("País EC: " + new ServicioGeograficoCliente(factory, new PrincipalProviderImpl()).obtenerPaisConId("EC"));
    }
}
