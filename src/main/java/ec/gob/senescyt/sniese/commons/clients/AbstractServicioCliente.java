/*
 * Base for HTTP clients of remote JSON services. Every request is built by construirSolicitud,
 * which resolves the resource name to a URL through the factory, adds optional query parameters,
 * the Authorization header and JSON media types. get and multipartPost turn any status of 300 or
 * more into a UniformInterfaceException, while post returns the response as received. The Jersey
 * client is created once per instance and shared by all its calls. The token is looked up again on
 * every request, so a change of the current user is picked up without rebuilding the client.
 */
package ec.gob.senescyt.sniese.commons.clients;

import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.UniformInterfaceException;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.multipart.FormDataMultiPart;

import ec.gob.senescyt.sniese.commons.security.PrincipalProvider;

import java.io.Serializable;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;

public abstract class AbstractServicioCliente implements ServicioCliente {

    protected ServicioFactory factory;

    protected PrincipalProvider principalProvider;

    protected Client cliente;

    public AbstractServicioCliente(ServicioFactory factory, PrincipalProvider principalProvider) {
        this.factory = factory;
        this.principalProvider = principalProvider;
        this.cliente = Client.create();
    }

    @Override
    public ClientResponse get(String recurso, MultivaluedMap<String, String> parametros) {
        WebResource.Builder builder = construirSolicitud(recurso, parametros);
        ClientResponse respuesta = builder.get(ClientResponse.class);
        if(respuesta.getStatus() >= 300){
            throw new UniformInterfaceException(respuesta);
        }

        return respuesta;
    }

    @Override
    public ClientResponse post(String recurso, Serializable entidad) {
        WebResource.Builder builder = construirSolicitud(recurso, null);
        ClientResponse respuesta = builder.post(ClientResponse.class, entidad);

        return respuesta;
    }

    @Override
    public ClientResponse multipartPost(String recurso, FormDataMultiPart entidad) {
        WebResource.Builder builder = construirSolicitud(recurso, null);
        // type replaces the JSON content type set in construirSolicitud, so the body is sent as
        // multipart form data.
        ClientResponse respuesta = builder.type("multipart/form-data").post(ClientResponse.class, entidad);
        if(respuesta.getStatus() >= 300){
            throw new UniformInterfaceException(respuesta);
        }

        return respuesta;
    }

    protected WebResource.Builder construirSolicitud(String recurso, MultivaluedMap<String, String> parametros) {
        WebResource wr = cliente.resource(factory.urlParaRecurso(recurso));

        if(parametros != null){
            wr = wr.queryParams(parametros);
        }

        WebResource.Builder builder = wr
                .header(AUTHORIZATION_HEADER, obtenerAuthToken())
                .accept(MediaType.APPLICATION_JSON_TYPE).type(MediaType.APPLICATION_JSON_TYPE);

        return builder;
    }

    protected String obtenerAuthToken() {
        // Prefers the credentials of the current user from principalProvider; when there is no
        // user, it falls back to the factory's token.
        return this.principalProvider.obtenerUsuario() != null ? principalProvider.obtenerUsuario().getCredenciales() : factory.getToken();
    }
}
