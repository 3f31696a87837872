/*
 * Client for the file service. It fetches file records by id, optionally with a hash, and uploads
 * a stream as multipart form data, returning the id the server assigns. Lookups send a repeated id
 * query parameter and unwrap the elementos field of the JSON reply.
 */
package ec.gob.senescyt.sniese.commons.clients;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.core.util.MultivaluedMapImpl;
import com.sun.jersey.multipart.FormDataMultiPart;
import com.sun.jersey.multipart.file.StreamDataBodyPart;

import ec.gob.senescyt.sniese.commons.security.PrincipalProvider;

import java.io.InputStream;
import java.util.List;

import javax.ws.rs.core.MultivaluedMap;

public class ServicioArchivosCliente extends AbstractServicioCliente implements ServicioCliente {
    private static final String URL_PARA_OBTENER_ARCHIVOS = "archivos";
    private static final String URL_PARA_SUBIR_ARCHIVOS = "archivos/subir";

    public ServicioArchivosCliente(ServicioFactory factory, PrincipalProvider principalProvider) {
        super(factory, principalProvider);
    }

    public JsonNode obtenerArchivosConId(List<Integer> ids) {
        MultivaluedMap<String, String> parametros = construirParametrosConIds(ids);
        JsonNode respuesta = obtenerArchivosConParametros(parametros);
        // JsonNode.get returns null when the reply has no elementos field.
        return respuesta.get("elementos");
    }

    private MultivaluedMap<String, String> construirParametrosConIds(List<Integer> ids) {
        // Each id becomes its own id parameter, so ids [3, 7] yield ?id=3&id=7; an empty list
        // sends no parameters.
        MultivaluedMap<String, String> parametros = new MultivaluedMapImpl();
        for (Integer id : ids) {
            parametros.add("id", String.valueOf(id));
        }
        return parametros;
    }

    private JsonNode obtenerArchivosConParametros(MultivaluedMap<String, String> parametros) {
        return get(URL_PARA_OBTENER_ARCHIVOS, parametros).getEntity(JsonNode.class);
    }

    public JsonNode obtenerArchivosConId(List<Integer> ids, String hash) {
        MultivaluedMap<String, String> parametros = construirParametrosConIds(ids);
        // The hash is sent as one more query parameter after the ids.
        parametros.add("hash", hash);
        JsonNode respuesta = obtenerArchivosConParametros(parametros);
        return respuesta.get("elementos");
    }


    public Long subirArchivo(InputStream inputStream, String nombreDeArchivo) {
        final FormDataMultiPart multiPart = new FormDataMultiPart();
        // The part is named file, and the stream is read when the request is sent.
        multiPart.bodyPart(new StreamDataBodyPart("file", inputStream, nombreDeArchivo));
        ClientResponse response = multipartPost(URL_PARA_SUBIR_ARCHIVOS, multiPart);
        // The reply body is read as the new file's id.
        return response.getEntity(Long.class);
    }
}
