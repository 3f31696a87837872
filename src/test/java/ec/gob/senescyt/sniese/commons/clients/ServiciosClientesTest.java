/*
 * Integration tests that run the service clients over HTTP against one local ServiciosSniese
 * server, which the whole class shares and which reads its data from stubs/datos.json. Class setup
 * also installs a SeguridadRealm pointing at that server as Shiro's static security manager, so
 * logins in tests go through it. Each test ends with a logout so its login does not carry into the
 * next. Errors are checked through the HTTP status in Jersey's UniformInterfaceException.
 */
package ec.gob.senescyt.sniese.commons.clients;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.jersey.api.client.UniformInterfaceException;

import ec.gob.senescyt.sniese.commons.security.Permiso;
import ec.gob.senescyt.sniese.commons.security.PrincipalProviderImpl;
import ec.gob.senescyt.sniese.commons.security.shiro.SeguridadRealm;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.stream.Collectors;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authc.BearerToken;
import org.apache.shiro.mgt.DefaultSecurityManager;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.ServiciosSniese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class ServiciosClientesTest {

    private static final String TOKEN_SERVICIO = "token-servicio";

    /**
     * Shared by all tests and keeps every file uploaded during the run, so tests must use the ids
     * they get back rather than fixed numbers.
     */
    private static ServiciosSniese servicios;

    private static ServicioFactory factory;

    private final PrincipalProviderImpl principalProvider = new PrincipalProviderImpl();

    @BeforeClass
    public static void iniciarServicios() throws IOException {
        // Port 0 lets the OS pick a free port; getDominio reports the port actually bound.
        servicios = new ServiciosSniese(0, TOKEN_SERVICIO, new File("stubs/datos.json"));
        factory = new ServicioFactory(servicios.getDominio(), TOKEN_SERVICIO);
        SeguridadRealm realm = new SeguridadRealm();
        realm.setTokenAutenticacionServicio(TOKEN_SERVICIO);
        realm.setServicioUsuarioCliente(servicios.getDominio());
        SecurityUtils.setSecurityManager(new DefaultSecurityManager(realm));
    }

    @After
    public void cerrarSesion() {
        SecurityUtils.getSubject().logout();
    }

    @Test
    public void enviaElTokenDelServicioOLasCredencialesDelUsuario() {
        ServicioFactory factoryDesconocido = new ServicioFactory(servicios.getDominio(), "token-desconocido");
        ServicioGeograficoCliente cliente = new ServicioGeograficoCliente(factoryDesconocido, principalProvider);
        // With nobody logged in and an unknown factory token, both calls are expected to fail with
        // 401.
        fallaConEstado(401, () -> cliente.get("paises/EC", null));
        fallaConEstado(401, () -> new ServicioArchivosCliente(factoryDesconocido, principalProvider).subirArchivo(new ByteArrayInputStream(new byte[] {1}), "a.txt"));

        // With a user logged in, the same client and token are expected to succeed, so the request
        // must then carry that user's credentials.
        SecurityUtils.getSubject().login(new BearerToken("token-usuario"));
        assertEquals(200, cliente.get("paises/EC", null).getStatus());
    }

    @Test
    public void subeArchivosYLosLeePorIdYPorHash() {
        ServicioArchivosCliente archivos = new ServicioArchivosCliente(factory, principalProvider);
        Long uno = archivos.subirArchivo(new ByteArrayInputStream("uno".getBytes()), "uno.txt");
        Long dos = archivos.subirArchivo(new ByteArrayInputStream("dos!".getBytes()), "dos.txt");

        // The server lists matches in upload order, so index 0 is uno.txt. Sizes are byte counts:
        // "uno" is 3 and "dos!" is 4.
        JsonNode leidos = archivos.obtenerArchivosConId(Arrays.asList(uno.intValue(), dos.intValue()));
        assertEquals("uno.txt", leidos.get(0).get("nombre").asText());
        assertEquals(3, leidos.get(0).get("tamanio").asInt());
        assertEquals("dos.txt", leidos.get(1).get("nombre").asText());
        assertEquals(4, leidos.get(1).get("tamanio").asInt());

        // Adding the second file's hash narrows the same id list to that file alone.
        JsonNode porHash = archivos.obtenerArchivosConId(Arrays.asList(uno.intValue(), dos.intValue()), leidos.get(1).get("hash").asText());
        assertEquals(1, porHash.size());
        assertEquals(dos.longValue(), porHash.get(0).get("id").asLong());
    }

    @Test
    public void guardaElPdfDeUnArchivo() {
        ServicioArchivosCliente archivos = new ServicioArchivosCliente(factory, principalProvider);
        Long id = archivos.subirArchivo(new ByteArrayInputStream(new byte[] {1}), "carga.xlsx");

        // Stores 77 as the file's pdf field; the server answers 204 with no body, and the next
        // read shows the value.
        assertEquals(204, new ServicioCargaMasivaCliente(factory, principalProvider).guardarPdfIdParaArchivo(id, 77L).getStatus());
        assertEquals(77, archivos.obtenerArchivosConId(Collections.singletonList(id.intValue())).get(0).get("pdf").asLong());
    }

    @Test
    public void obtieneElNombreDelUsuarioPorToken() {
        ServicioAutenticacionCliente autenticacion = new ServicioAutenticacionCliente(factory, principalProvider);
        assertEquals("ana.perez", autenticacion.obtenerNombreUsuarioPorToken("token-usuario"));
        // A token missing from the data is expected to surface as a 404 UniformInterfaceException.
        fallaConEstado(404, () -> autenticacion.obtenerNombreUsuarioPorToken("token-desconocido"));
    }

    @Test
    public void obtieneElUsuarioConSusPermisosPorToken() {
        // Comparing lists also checks that the permission names come in this order.
        assertEquals(Arrays.asList("ADMINISTRADOR", "CONSULTA"), new ServicioUsuarioCliente(factory, principalProvider).obtenerInformacionUsuarioPorToken("token-usuario")
                .getPermisos().stream().map(Permiso::getNombrePermiso).collect(Collectors.toList()));
        fallaConEstado(404, () -> new ServicioUsuarioCliente(factory, principalProvider).obtenerInformacionUsuarioPorToken("token-desconocido"));
    }

    @Test
    public void obtieneDatosGeograficos() {
        ServicioGeograficoCliente geografico = new ServicioGeograficoCliente(factory, principalProvider);
        assertEquals("Ecuador", geografico.obtenerPaisConId("EC").get("nombre").asText());
        assertEquals("Quito", geografico.obtenerCiudadConId("1701").get("nombre").asText());
        assertEquals(2, geografico.obtenerCantones().size());
        fallaConEstado(404, () -> geografico.obtenerPaisConId("XX"));
    }

    @Test
    public void obtieneEntidadesDeOfertaAcademicaPorId() {
        assertEquals("Universidad Central del Ecuador", new ServicioOfertaAcademicaCliente(factory, principalProvider).obtenerInstitucionConId(1).get("nombre").asText());
        assertEquals("Primer curso", new ServicioOfertaAcademica2009Cliente(factory, principalProvider).obtenerCursoConId(1).get("nombre").asText());
    }

    /**
     * Passes only if the call throws UniformInterfaceException with the given status. If the call
     * returns, the AssertionError from fail is not caught here; other exceptions propagate as
     * well.
     */
    private static void fallaConEstado(int estado, Runnable llamada) {
        try {
            llamada.run();
            fail();
        } catch (UniformInterfaceException e) {
            assertEquals(estado, e.getResponse().getStatus());
        }
    }
}
