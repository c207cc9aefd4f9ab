/*
 * Checks ServerDAO against real HTTP traffic on the loopback interface. The first test fetches
 * categories, contents and app data from StandInServer, which serves the files under stubs/server
 * on port 8089. It then stops the server and expects every fetch to return null. Other tests start
 * a com.sun HttpServer on a free port that echoes or records the request, pinning down the exact
 * query string, token header and multipart body the dao sends. The parsing tests feed malformed,
 * truncated or error JSON and expect an empty list or null, not an exception.
 */
package com.it.englishspoken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.it.englishspoken.dao.ServerDAO;
import com.it.englishspoken.dto.Application;
import com.it.englishspoken.dto.Category;
import com.it.englishspoken.dto.Content;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import server.StandInServer;

/** The API client (ServerDAO over RemoteRequestResponse) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ServerDaoTest {

    /**
     * JUnit creates a new test instance for each test, so each test gets its own dao built on the
     * Robolectric application.
     */
    private final ServerDAO dao = new ServerDAO(RuntimeEnvironment.getApplication());

    @Test
    public void fetchesAndParsesCategoriesContentsAndAppDataThenNullWhenServerIsDown() throws Exception {
        // Stopped in finally, so a failed assertion does not leave port 8089 bound for later
        // tests.
        HttpServer server = StandInServer.start(8089, new File("stubs/server"));
        try {
            List<Category> categories = dao.getcategoryJson();
            assertEquals(2, categories.size());
            assertEquals("Shopping", categories.get(1).getTitle());
            assertEquals("See you later", categories.get(0).getContents().get(1).getTitle());
            assertEquals(Integer.valueOf(1), categories.get(0).getSubCategory().get(1).getCategoryId());
            assertEquals("Informal greetings", categories.get(0).getSubCategory().get(1).getTitle());

            Category one = dao.getCatagoryResponseById("1");
            assertEquals("Greetings", one.getTitle());
            assertEquals(2, one.getContents().size());
            // An id with no category gives null rather than an empty Category.
            assertNull(dao.getCatagoryResponseById("99"));

            List<Content> contents = dao.getContentJson();
            assertEquals(3, contents.size());
            assertEquals("How much is this?", contents.get(2).getTitle());
            assertEquals(Integer.valueOf(2), contents.get(2).getCategoryId());

            // getAppData returns the raw reply, which parseAppData turns into a list of
            // applications.
            Application app = dao.parseAppData(dao.getAppData()).get(0);
            assertEquals("English Speaking 1.0.2", app.getTitle() + " " + app.getVersion());
        } finally {
            server.stop(0);
        }
        // With the server stopped, each fetch returns null instead of throwing.
        assertNull(dao.getcategoryJson());
        assertNull(dao.getContentJson());
        assertNull(dao.getAppData());
    }

    @Test
    public void parsersGiveEmptyOrNullOnBadInput() {
        assertTrue(dao.parseCategory(null).isEmpty());
        assertTrue(dao.parseCategory("not json").isEmpty());
        // Truncated JSON with no closing brace parses to an empty list.
        assertTrue(dao.parseContent("{\"data\": 5").isEmpty());
        assertEquals(1, dao.parseContent("{\"data\":[{\"id\":7,\"title\":\"A\"}]}").size());
        assertNull(dao.jsonCatagoryParse(null));
        // data given as an object rather than an array yields no applications.
        assertTrue(dao.parseAppData("{\"data\":{\"title\":\"A\",\"version\":\"1\"}}").isEmpty());
    }

    @Test
    public void getSendsEncodedParametersOrOnlyTheKeyWithTokenHeader() throws Exception {
        // Port 0 lets the system choose a free port, which is read back below through getAddress.
        HttpServer echo = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        echo.createContext("/", exchange -> {
            String token = exchange.getRequestHeaders().getFirst("token");
            String query = exchange.getRequestURI().getRawQuery();
            // Replies with the raw query, plus the token header when it is non-empty, so a single
            // string shows both.
            byte[] body = (query + (token == null || token.isEmpty() ? "" : " token " + token)).getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        echo.start();
        try {
            String url = "http://127.0.0.1:" + echo.getAddress().getPort() + "/x";
            ArrayList<HashMap<String, String>> params = new ArrayList<>();
            params.add(pair("a", "1"));
            params.add(pair("b", "x y&z"));
            // Parameters are form-encoded: the space becomes + and & becomes %26. The reply ends
            // in a newline the server never sent, so the dao appends one to each line it reads.
            assertEquals("a=1&b=x+y%26z\n", dao.doGetAndExecute(url, params, null));
            // No parameters and an empty token give an empty reply with no newline at all.
            assertEquals("", dao.doGetAndExecute(url, new ArrayList<>(), ""));
            // A non-empty token replaces the given parameters with a single key parameter and is
            // also sent as the token header.
            assertEquals("key=englishspoken token englishspoken\n", dao.doGetAndExecute(url, params, "englishspoken"));
        } finally {
            echo.stop(0);
        }
    }

    /**
     * Builds one parameter in the name/value map form the dao's parameter lists take.
     */
    private static HashMap<String, String> pair(String name, String value) {
        HashMap<String, String> pair = new HashMap<>();
        pair.put("name", name);
        pair.put("value", value);
        return pair;
    }

    @Test
    public void anErrorReplyWithoutDataParsesToEmptyOrNull() {
        String error = "{\"status\":false,\"message\":\"not found\"}";
        assertTrue(dao.parseCategory(error).isEmpty());
        assertTrue(dao.parseContent(error).isEmpty());
        assertNull(dao.jsonCatagoryParse(error));
    }

    @Test
    public void postsSendOneWellFormedMultipartBodyInUtf8() throws Exception {
        // A one-element array lets the handler lambda store the body it read.
        String[] body = new String[1];
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            body[0] = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("ok".getBytes("UTF-8"));
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/up";
            // One multipart part: boundary *****, the field name, an optional filename clause,
            // then the value, all with CRLF line ends.
            String part = "--*****\r\nContent-Disposition: form-data; name=\"%s\"%s\r\n\r\n%s\r\n";
            String end = "--*****--\r\n";
            ArrayList<HashMap<String, String>> params = new ArrayList<>();
            params.add(pair("a", "1"));
            params.add(pair("b", "caf\u00e9 \u0416"));
            assertEquals("ok\n", dao.doPostAndExecute(url, params, ""));
            // The body, decoded as UTF-8, must match exactly, so non-ASCII text goes out as UTF-8
            // and the parts appear in list order.
            assertEquals(String.format(part + part + end, "a", "", "1", "b", "", "caf\u00e9 \u0416"), body[0]);

            File one = File.createTempFile("one", ".jpg");
            File two = File.createTempFile("two", ".jpg");
            one.deleteOnExit();
            two.deleteOnExit();
            Files.write(one.toPath(), "first".getBytes("UTF-8"));
            Files.write(two.toPath(), "second".getBytes("UTF-8"));
            ArrayList<HashMap<String, String>> images = new ArrayList<>();
            images.add(pair("image1", one.getPath()));
            images.add(pair("image2", two.getPath()));
            // Drops b, leaving a followed by the two files as parts named after their keys, each
            // with the file's contents as its value.
            params.remove(1);
            assertEquals("ok\n", dao.doPostAndExecute(url, params, images, ""));
            assertEquals(String.format(part + part + part + end, "a", "", "1",
                    "image1", "; filename=\"" + one.getPath() + "\"", "first",
                    "image2", "; filename=\"" + two.getPath() + "\"", "second"), body[0]);

            // The blank variant keeps the same parts but sends filename "0" and empty content for
            // each image.
            assertEquals("ok\n", dao.doPostAndExecuteForBlank(url, params, images, ""));
            assertEquals(String.format(part + part + part + end, "a", "", "1",
                    "image1", "; filename=\"0\"", "", "image2", "; filename=\"0\"", ""), body[0]);
        } finally {
            server.stop(0);
        }
    }
}
