/*
 * Records a PDF id for a file by posting it to archivos/{archivoId}/pdf.
 */
package ec.gob.senescyt.sniese.commons.clients;

import com.sun.jersey.api.client.ClientResponse;

import ec.gob.senescyt.sniese.commons.security.PrincipalProvider;

public class ServicioCargaMasivaCliente extends AbstractServicioCliente {

    public ServicioCargaMasivaCliente(ServicioFactory factory, PrincipalProvider principalProvider) {
        super(factory, principalProvider);
    }

    public ClientResponse guardarPdfIdParaArchivo(Long archivoId, Long pdfId) {
        // For archivoId 5 the path is archivos/5/pdf; the response is returned whatever its
        // status.
        String url = "archivos/" + archivoId + "/pdf";
        return post(url, pdfId);
    }
}
