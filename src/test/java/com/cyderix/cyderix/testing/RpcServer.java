package com.cyderix.cyderix.testing;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.CyderixPreferences;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.rpc.Api;
import com.cyderix.cyderix.network.NetworkSettings;
import com.cyderix.cyderix.network.ReactiveAPIManager;
import com.cyderix.cyderix.network.rpc.RPC;
import com.cyderix.cyderix.network.rpc.RPCHandler;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/**
 * The RPC server of the tests: an HTTP server on this machine that answers each RPC path with the
 * JSON a test gives (single requests name the path in "rpc", batches list the paths in
 * "endpoints" (v5) or "rpcs" (v4) joined by "|", and get their answers in batch.response, in
 * order). A path nobody answered gets an error (with HTTP 404 when it came alone). start() points the app's
 * NetworkSettings at it: the settings hold the production hosts and no setter.
 */
public class RpcServer {

    /** One request the app sent for one RPC path: its query and form parameters together. */
    public static class Call {
        public final String path;
        public final Map<String, String> params;

        Call(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }
    }

    private static final String UNANSWERED =
            "{\"timestamp\":0,\"error\":{\"type\":\"server\",\"code\":\"unknown\",\"field\":\"\",\"cdata\":\"no answer\"}}";

    private final Map<String, String> answers = new HashMap<>();
    private final Map<String, Integer> statuses = new HashMap<>();
    private final List<Call> calls = Collections.synchronizedList(new ArrayList<Call>());
    private final List<String> held = Collections.synchronizedList(new ArrayList<String>());
    private final List<Runnable> heldAnswers = Collections.synchronizedList(new ArrayList<Runnable>());
    private HttpServer server;

    public RpcServer answer(String rpcPath, String json) {
        answers.put(rpcPath, json);
        return this;
    }

    /**
     * Answers every request that holds the path, single or batch, as a whole with this HTTP status
     * and body (any text), as a server does that refuses the request before any RPC runs.
     */
    public RpcServer answerWhole(String rpcPath, int httpStatus, String body) {
        statuses.put(rpcPath, httpStatus);
        return answer(rpcPath, body);
    }

    /**
     * Keeps back the answer to each request that holds the path (the request is recorded) until
     * {@link #release()}, as a slow server does, so that a test can act before the answer comes.
     */
    public RpcServer hold(String rpcPath) {
        held.add(rpcPath);
        return this;
    }

    /** Sends the answers kept back by {@link #hold}; later requests are answered at once. */
    public void release() {
        stopHolding();
        List<Runnable> answers;
        synchronized (heldAnswers) {
            answers = new ArrayList<>(heldAnswers);
            heldAnswers.clear();
        }
        answers.forEach(Runnable::run);
    }

    /** Sends the first answer kept back by {@link #hold}; the later ones stay kept. */
    public void releaseFirst() {
        heldAnswers.remove(0).run();
    }

    /** Answers later requests at once while the answers kept back by {@link #hold} stay kept until {@link #release()}. */
    public void stopHolding() {
        held.clear();
    }

    public RpcServer answerIfUnset(String rpcPath, String json) {
        answers.putIfAbsent(rpcPath, json);
        return this;
    }

    public RpcServer start() throws IOException {
        forgetEarlierRequests();
        forgetEarlierEvents();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        String url = "http://localhost:" + server.getAddress().getPort();
        NetworkSettings settings = NetworkSettings.getInstance();
        for (String name : new String[] {"baseUrl", "wwwUrl", "touchUrl", "rpcAPIBaseUrl", "rpcUploadBaseUrl",
                "rpcReportingBaseUrl", "rpcPayCyderixUrl"}) {
            try {
                Field field = NetworkSettings.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(settings, url);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return this;
    }

    /**
     * The shared RPCHandler is static and outlives a test, but the looper post that sends a batch
     * queue does not: a queue an earlier test left filled, with no send pending, would hold back
     * every later request (a queue only posts its send when it was empty), so it is dropped.
     */
    private static void forgetEarlierRequests() {
        try {
            for (String name : new String[] {"v4AutoBatcher", "v5AutoBatcher"}) {
                Field batcherField = RPCHandler.class.getDeclaredField(name);
                batcherField.setAccessible(true);
                Object batcher = batcherField.get(RPCHandler.getSharedHandler());
                Field queue = batcher.getClass().getDeclaredField("rpcQueue");
                queue.setAccessible(true);
                Field send = batcher.getClass().getDeclaredField("consumeQueueRunnable");
                send.setAccessible(true);
                if (!CyderixApplication.getMainHandler().hasCallbacks((Runnable) send.get(batcher))) {
                    ((List<?>) queue.get(batcher)).clear();
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * EventBus is static too: an event posted off the main thread for a main-thread subscriber waits in its poster,
     * which posts to the looper once and again only after that post ran. Events an earlier test left so, their post
     * dropped with that test's looper, would hold back every later one (a gift's UserActionEvent never reached the
     * profile bar, which fetches the quick hello lines on it), so they are dropped.
     */
    private static void forgetEarlierEvents() {
        Handler poster = ReflectionHelpers.getField(EventBus.getDefault(), "mainThreadPoster");
        synchronized (poster) {
            if (!poster.hasMessages(0)) {
                Object waiting = ReflectionHelpers.getField(poster, "queue");
                while (ReflectionHelpers.callInstanceMethod(waiting, "poll") != null) {
                    // an event of the earlier test
                }
                ReflectionHelpers.setField(poster, "handlerActive", false);
            }
        }
    }

    /** A started local image server that answers every address with one 60 x 80 PNG; the caller stops it. */
    public static HttpServer pngServer() throws IOException {
        return pngServer(Color.TRANSPARENT, null);
    }

    /**
     * A started local image server that answers every address with one 60 x 80 PNG of the colour, each answer kept
     * back until held (if given) is counted down, as a slow image server does; the caller stops it.
     */
    public static HttpServer pngServer(int color, CountDownLatch held) throws IOException {
        HttpServer images = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        images.setExecutor(Executors.newCachedThreadPool());
        servePng(images, "/", color, held);
        images.start();
        return images;
    }

    /** Answers the addresses under the path with one 60 x 80 PNG of the colour, once held (if given) is counted down. */
    public static void servePng(HttpServer images, String path, int color, CountDownLatch held) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        images.createContext(path, exchange -> {
            try {
                if (held != null) held.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
    }

    /**
     * The app's ReactiveAPIManager built its Retrofit services on the base URLs of the app's start:
     * they are built again on the server's (the injected instance keeps its identity). Call it once
     * the server has started and the app is the one under test (Sessions.logIn does).
     */
    public static void repointRetrofit() {
        ReactiveAPIManager api = ReactiveAPIManager.getInstance();
        if (api == null) {
            return;
        }
        try {
            ReactiveAPIManager fresh = new ReactiveAPIManager();
            for (Field field : ReactiveAPIManager.class.getDeclaredFields()) {
                field.setAccessible(true);
                if (Modifier.isStatic(field.getModifiers())) {
                    if (field.getType() == ReactiveAPIManager.class) {
                        field.set(null, api);
                    }
                } else {
                    field.set(api, field.get(fresh));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Requests of this test still in flight (unique tags, chains) would never be answered after the
     * test: they are forgotten so that the same requests of a later test go out.
     */
    private static void forgetRequestsInFlight() {
        try {
            for (String name : new String[] {"uniqueRPCs", "rpcChains"}) {
                Field map = RPCHandler.class.getDeclaredField(name);
                map.setAccessible(true);
                ((Map<?, ?>) map.get(RPCHandler.getSharedHandler())).clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Stops the server. The app's preferences singleton wraps the preferences of the test's own
     * application; it is dropped so that a login stored in one test does not reach the next.
     */
    public void stop() {
        release();
        server.stop(0);
        forgetRequestsInFlight();
        try {
            Field instance = CyderixPreferences.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public List<String> allPaths() {
        List<String> found = new ArrayList<>();
        synchronized (calls) {
            for (Call call : calls) found.add(call.path);
        }
        return found;
    }

    public List<Call> calls(String rpcPath) {
        List<Call> found = new ArrayList<>();
        synchronized (calls) {
            for (Call call : calls) {
                if (call.path.equals(rpcPath)) found.add(call);
            }
        }
        return found;
    }

    /** Runs the main looper (and its delayed posts) until the condition holds, for up to 10 s. */
    public static void await(BooleanSupplier condition) {
        // Real time: System.currentTimeMillis() follows the looper's clock under Robolectric.
        Instant end = Instant.now().plusSeconds(30);
        while (!condition.getAsBoolean()) {
            if (Instant.now().isAfter(end)) throw new AssertionError("condition not met in 30 s");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Whether the app has sent a request holding the RPC under its current session and not yet handled the answer. */
    public static boolean awaitingAnswer(Api api) {
        Map<List<RPC>, SessionManager> sent = ReflectionHelpers.getField(RPCHandler.getSharedHandler(), "sentUnder");
        return sent.entrySet().stream().anyMatch(request -> request.getValue() == CyderixApplication.getInstance().getUserSession()
                && request.getKey().stream().anyMatch(rpc -> rpc.getAPI() == api));
    }

    /** As {@link #await}, and tells what the app sent when the condition is not met. */
    public void awaitTelling(BooleanSupplier condition) {
        try {
            await(condition);
        } catch (AssertionError e) {
            throw new AssertionError("sent " + allPaths(), e);
        }
    }

    /** Waits until the app has sent the RPC and the main looper has handled what came back. */
    public void awaitCall(String rpcPath) {
        await(() -> !calls(rpcPath).isEmpty());
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            parseMultipart(exchange.getRequestBody(), contentType, params);
        } else {
            parse(read(exchange.getRequestBody()), params);
        }

        List<String> paths = new ArrayList<>();
        String batch = params.containsKey("endpoints") ? params.get("endpoints") : params.get("rpcs");
        if (batch != null) {
            Collections.addAll(paths, batch.split("\\|"));
        } else if (params.containsKey("rpc")) {
            paths.add(params.get("rpc"));
        } else {
            // A script called without an "rpc" parameter (the pay host's card tokenisation) is
            // named by its own path, e.g. "v5/store/creditcard/tokenize.php".
            paths.add(exchange.getRequestURI().getPath().substring(1));
        }

        String body;
        int status = 200;
        String whole = null;
        for (String path : paths) {
            if (statuses.containsKey(path)) whole = path;
        }
        if (whole != null) {
            status = statuses.get(whole);
            for (String path : paths) calls.add(new Call(path, params));
            body = answers.get(whole);
        } else if (paths.size() == 1) {
            calls.add(new Call(paths.get(0), params));
            body = answers.get(paths.get(0));
        } else {
            StringBuilder response = new StringBuilder("{\"timestamp\":0,\"batch\":{\"response\":[");
            for (int i = 0; i < paths.size(); i++) {
                Map<String, String> own = new LinkedHashMap<>(params);
                parse(params.get("get" + i), own);
                parse(params.get("post" + i), own);
                parse(params.get("params" + i), own);
                calls.add(new Call(paths.get(i), own));
                String answer = answers.get(paths.get(i));
                response.append(i > 0 ? "," : "").append(answer != null ? answer : UNANSWERED);
            }
            body = response.append("]}}").toString();
        }

        final String answer = body;
        final int answerStatus = status;
        Runnable respond = () -> {
            try {
                byte[] bytes = (answer == null ? UNANSWERED : answer).getBytes(StandardCharsets.UTF_8);
                if (answer != null) exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(answer == null ? 404 : answerStatus, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            } catch (IOException e) {
                // the app gave up on the request
            }
            exchange.close();
        };
        if (paths.stream().anyMatch(held::contains)) {
            heldAnswers.add(respond);
        } else {
            respond.run();
        }
    }

    private static void parse(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /**
     * A multipart body (a photo upload): each text part is a parameter; a file part gives its file
     * name under its own name and its size in bytes under name + ".bytes".
     */
    private static void parseMultipart(InputStream in, String contentType, Map<String, String> into) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        String body = out.toString(StandardCharsets.ISO_8859_1.name());
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + "boundary=".length()).split(";")[0].replace("\"", "");
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (end < 0 || !name.find()) continue;
            String content = part.substring(end + 4, part.length() - 2);
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(part);
            if (file.find()) {
                into.put(name.group(1), file.group(1));
                into.put(name.group(1) + ".bytes", String.valueOf(content.length()));
            } else {
                into.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toString(StandardCharsets.UTF_8.name());
    }
}
