package ec.gob.senescyt.sniese.commons.clients;

import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.UniformInterfaceException;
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
        ClientResponse respuesta = builder.get(ClientResponse.class);
        if (respuesta.getStatus() >= 300) {
            throw new UniformInterfaceException(respuesta);
        }
        return respuesta.getEntity(UsuarioAutenticado.class);
    }
}
