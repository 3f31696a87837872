/*
 * Holds the base URL and token that the service clients receive, and builds resource URLs from
 * them.
 */
package ec.gob.senescyt.sniese.commons.clients;

public class ServicioFactory {

    private final String dominio;

    private final String token;

    public ServicioFactory(String dominio, String token) {
        this.dominio = dominio;
        this.token = token;
    }

    public String urlParaRecurso(String recurso) {
        return dominio + "/" + recurso;
    }

    public String getToken() {
        return token;
    }
}
