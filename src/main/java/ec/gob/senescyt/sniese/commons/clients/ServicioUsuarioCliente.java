/*
 * Looks up the details of the user who owns a token. The token goes in an x-token header on top of
 * the Authorization header, and the JSON reply is read into a UsuarioAutenticado.
 */
package ec.gob.senescyt.sniese.commons.clients;

import com.sun.jersey.api.client.WebResource;

import ec.gob.senescyt.sniese.commons.security.PrincipalProvider;
import ec.gob.senescyt.sniese.commons.security.Usuario;
import ec.gob.senescyt.sniese.commons.security.UsuarioAutenticado;

public class ServicioUsuarioCliente extends AbstractServicioCliente {

    private static final String URL_POR_TOKEN = "usuario/porToken/v2";
    private static final String ENCABEZADO_TOKEN = "x-token";

    public ServicioUsuarioCliente(ServicioFactory factory, PrincipalProvider principalProvider) {
        super(factory, principalProvider);
    }

    public Usuario obtenerInformacionUsuarioPorToken(String token) {
        WebResource.Builder builder = construirSolicitud(URL_POR_TOKEN, null);
        builder = builder.header(ENCABEZADO_TOKEN, token);
        // The result is returned as a Usuario, and a status of 300 or more throws
        // UniformInterfaceException.
        return builder.get(UsuarioAutenticado.class);
    }
}
