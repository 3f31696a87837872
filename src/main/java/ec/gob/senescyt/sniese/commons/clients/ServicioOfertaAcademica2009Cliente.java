/*
 * Fetches academic-offer catalogue entries, namely courses, degrees, training levels and types,
 * and modalities, each by numeric id as a raw JSON tree. Each public method only picks the path
 * prefix and delegates to obtenerEntidadConId, which appends the id and issues the authenticated
 * GET.
 */
package ec.gob.senescyt.sniese.commons.clients;

import com.fasterxml.jackson.databind.JsonNode;

import ec.gob.senescyt.sniese.commons.security.PrincipalProvider;

public class ServicioOfertaAcademica2009Cliente extends AbstractServicioCliente implements ServicioCliente {

    private static final String URL_PARA_OBTENER_CURSOS = "cursos/";
    private static final String URL_PARA_OBTENER_TITULACIONES = "titulaciones/";
    public static final String URL_PARA_OBTENER_NIVELES_FORMACION = "nivelesFormacion/";
    private static final String URL_PARA_OBTENER_TIPOS_FORMACION = "tiposFormacion/";
    private static final String URL_PARA_OBTENER_MODALIDADES = "modalidades/";

    public ServicioOfertaAcademica2009Cliente(ServicioFactory factory, PrincipalProvider principalProvider) {
        super(factory, principalProvider);
    }

    public JsonNode obtenerCursoConId(Integer id) {
        return obtenerEntidadConId(URL_PARA_OBTENER_CURSOS, id);
    }

    public JsonNode obtenerTitulacionConId(Integer id) {
        return obtenerEntidadConId(URL_PARA_OBTENER_TITULACIONES, id);
    }

    public JsonNode obtenerNivelFormacionConId(Integer id) {
        return obtenerEntidadConId(URL_PARA_OBTENER_NIVELES_FORMACION, id);
    }

    public JsonNode obtenerTipoFormacionConId(Integer id) {
        return obtenerEntidadConId(URL_PARA_OBTENER_TIPOS_FORMACION, id);
    }

    public JsonNode obtenerModalidadConId(Integer id) {
        return obtenerEntidadConId(URL_PARA_OBTENER_MODALIDADES, id);
    }

    private JsonNode obtenerEntidadConId(String url, Integer id) {
        // For id 4 and prefix cursos/ this requests cursos/4, and a null id becomes the text null
        // in the path. A status of 300 or more raises UniformInterfaceException from get.
        return get(url + id, null).getEntity(JsonNode.class);
    }
}
