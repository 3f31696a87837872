/*
 * Asks the authentication service which user name a token belongs to, sending the token in an
 * x-token header besides the usual Authorization header.
 */
package ec.gob.senescyt.sniese.commons.clients;

import com.sun.jersey.api.client.WebResource;

import ec.gob.senescyt.sniese.commons.security.PrincipalProvider;

public class ServicioAutenticacionCliente extends AbstractServicioCliente {

    private static final String URL_VALIDAR_TOKEN = "token/validar";
    private static final String ENCABEZADO_TOKEN = "x-token";

    public ServicioAutenticacionCliente(ServicioFactory factory, PrincipalProvider principalProvider) {
        super(factory, principalProvider);
    }

    public String obtenerNombreUsuarioPorToken(String token) {
        WebResource.Builder builder = construirSolicitud(URL_VALIDAR_TOKEN, null);
        builder = builder.header(ENCABEZADO_TOKEN, token);
        // Reading the reply as a String makes Jersey throw UniformInterfaceException on a status
        // of 300 or more.
        return builder.get(String.class);
    }
}
