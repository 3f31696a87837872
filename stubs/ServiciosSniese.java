// Stand-in for the remote SNIESE services (files, bulk load, authentication, users, geography,
// academic offer): an HTTP server on 127.0.0.1 that serves what the library's clients call,
// reading its entities from a JSON data file and keeping uploaded files in memory.
package stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;
import com.sun.jersey.core.header.FormDataContentDisposition;
import com.sun.jersey.core.util.ReaderWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.core.MediaType;

import org.jvnet.mimepull.MIMEMessage;
import org.jvnet.mimepull.MIMEPart;

public class ServiciosSniese {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final HttpServer servidor;
    private final String tokenServicio;
    private final JsonNode datos;
    private final List<ObjectNode> archivos = new ArrayList<>();

    public ServiciosSniese(int puerto, String tokenServicio, File archivoDatos) throws IOException {
        this.tokenServicio = tokenServicio;
        this.datos = MAPPER.readTree(archivoDatos);
        this.servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
        servidor.createContext("/", intercambio -> {
            try {
                atender(intercambio);
            } catch (Exception e) {
                responder(intercambio, 500, TextNode.valueOf(String.valueOf(e)));
            }
        });
        servidor.start();
    }

    public String getDominio() {
        return "http://127.0.0.1:" + servidor.getAddress().getPort();
    }

    private void atender(HttpExchange intercambio) throws Exception {
        String autorizacion = intercambio.getRequestHeaders().getFirst("Authorization");
        if (!tokenServicio.equals(autorizacion) && !datos.at("/usuario/porToken/v2").has(autorizacion)) {
            responder(intercambio, 401, TextNode.valueOf("No autorizado"));
            return;
        }
        String ruta = intercambio.getRequestURI().getPath().substring(1);
        String[] partes = ruta.split("/");
        if (ruta.equals("archivos/subir")) {
            responder(intercambio, 200, MAPPER.valueToTree(subirArchivo(intercambio)));
        } else if (partes.length == 3 && partes[0].equals("archivos") && partes[2].equals("pdf")) {
            int indice = Integer.parseInt(partes[1]) - 1;
            if (indice < 0 || indice >= archivos.size()) {
                responder(intercambio, 404, TextNode.valueOf("No encontrado"));
                return;
            }
            archivos.get(indice).set("pdf", MAPPER.readTree(intercambio.getRequestBody()));
            responder(intercambio, 204, null);
        } else if (ruta.equals("archivos")) {
            responder(intercambio, 200, MAPPER.createObjectNode().set("elementos", buscarArchivos(intercambio.getRequestURI().getRawQuery())));
        } else {
            String token = intercambio.getRequestHeaders().getFirst("x-token");
            JsonNode nodo = datos.at("/" + ruta + (token == null ? "" : "/" + token));
            responder(intercambio, nodo.isMissingNode() ? 404 : 200, nodo.isMissingNode() ? TextNode.valueOf("No encontrado") : nodo);
        }
    }

    private int subirArchivo(HttpExchange intercambio) throws Exception {
        String limite = MediaType.valueOf(intercambio.getRequestHeaders().getFirst("Content-Type")).getParameters().get("boundary");
        for (MIMEPart parte : new MIMEMessage(intercambio.getRequestBody(), limite).getAttachments()) {
            FormDataContentDisposition disposicion = new FormDataContentDisposition(parte.getHeader("Content-Disposition").get(0));
            if (disposicion.getName().equals("file")) {
                ByteArrayOutputStream salida = new ByteArrayOutputStream();
                ReaderWriter.writeTo(parte.readOnce(), salida);
                byte[] contenido = salida.toByteArray();
                ObjectNode archivo = MAPPER.createObjectNode();
                archivo.put("id", archivos.size() + 1);
                archivo.put("nombre", disposicion.getFileName());
                archivo.put("tamanio", contenido.length);
                archivo.put("hash", String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(contenido))));
                archivos.add(archivo);
                return archivos.size();
            }
        }
        throw new IllegalArgumentException("Falta la parte file");
    }

    private JsonNode buscarArchivos(String consulta) throws IOException {
        List<String> ids = new ArrayList<>();
        String hash = null;
        for (String parametro : consulta == null ? new String[0] : consulta.split("&")) {
            String[] claveValor = parametro.split("=", 2);
            String valor = URLDecoder.decode(claveValor.length > 1 ? claveValor[1] : "", "UTF-8");
            if (claveValor[0].equals("id")) {
                ids.add(valor);
            } else if (claveValor[0].equals("hash")) {
                hash = valor;
            }
        }
        List<ObjectNode> elementos = new ArrayList<>();
        for (ObjectNode archivo : archivos) {
            if (ids.contains(archivo.get("id").asText()) && (hash == null || hash.equals(archivo.get("hash").asText()))) {
                elementos.add(archivo);
            }
        }
        return MAPPER.valueToTree(elementos);
    }

    private static void responder(HttpExchange intercambio, int estado, JsonNode nodo) throws IOException {
        byte[] cuerpo = nodo == null ? new byte[0] : (nodo.isTextual() ? nodo.asText() : nodo.toString()).getBytes(StandardCharsets.UTF_8);
        intercambio.getResponseHeaders().set("Content-Type", (nodo != null && nodo.isTextual() ? "text/plain" : "application/json") + "; charset=UTF-8");
        intercambio.sendResponseHeaders(estado, cuerpo.length == 0 ? -1 : cuerpo.length);
        intercambio.getResponseBody().write(cuerpo);
        intercambio.close();
    }

    public static void main(String[] args) throws IOException {
        ServiciosSniese servicios = new ServiciosSniese(Integer.parseInt(args[0]), args[1], new File(args[2]));
        System.out.println("Servicios SNIESE de prueba en " + servicios.getDominio());
    }
}
