/*
 * Reads geographic data as raw JSON trees through the inherited get: a country or a city by id,
 * and the full canton list. A status of 300 or more surfaces as UniformInterfaceException.
 */
package ec.gob.senescyt.sniese.commons.clients;

import com.fasterxml.jackson.databind.JsonNode;

import ec.gob.senescyt.sniese.commons.security.PrincipalProvider;

public class ServicioGeograficoCliente extends AbstractServicioCliente implements ServicioCliente {

    private static final String URL_PARA_OBTENER_PAIS = "paises/";
    private static final String URL_PARA_OBTENER_CIUDAD = "ciudades/";
    private static final String URL_PARA_OBTENER_CANTONES = "cantones";

    public ServicioGeograficoCliente(ServicioFactory factory, PrincipalProvider principalProvider) {
        super(factory, principalProvider);
    }

    public JsonNode obtenerPaisConId(String idPais) {
        // The id is appended to the path, so idPais 12 requests paises/12; cantones has no
        // trailing slash because nothing follows it.
        return get(URL_PARA_OBTENER_PAIS + idPais, null).getEntity(JsonNode.class);
    }

    public JsonNode obtenerCantones() {
        return get(URL_PARA_OBTENER_CANTONES, null).getEntity(JsonNode.class);
    }

    public JsonNode obtenerCiudadConId(String id) {
        return get(URL_PARA_OBTENER_CIUDAD + id, null).getEntity(JsonNode.class);
    }
}
