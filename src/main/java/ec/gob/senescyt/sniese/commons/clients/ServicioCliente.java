/*
 * Contract shared by the service clients: GET with query parameters, JSON POST and multipart POST
 * against a resource name, plus the name of the header that carries the auth token.
 */
package ec.gob.senescyt.sniese.commons.clients;

import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.multipart.FormDataMultiPart;

import java.io.Serializable;

import javax.ws.rs.core.MultivaluedMap;

public interface ServicioCliente {
    String AUTHORIZATION_HEADER = "Authorization";

    ClientResponse get(String recurso, MultivaluedMap<String, String> parametros);

    ClientResponse post(String recurso, Serializable entidad);

    ClientResponse multipartPost(String recurso, FormDataMultiPart entidad);
}
