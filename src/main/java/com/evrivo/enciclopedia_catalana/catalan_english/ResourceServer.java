/*
 * Serves strings as HTTP resources on localhost, with one server per provider. getServer makes a
 * server the first time a provider asks, gives it the next port from a counter that starts at
 * 4000, and starts its accept loop on a new thread. publish stores a name-to-body mapping and
 * returns the localhost URL for it. Each accepted connection goes to a Handler on the server's
 * single-thread executor, so requests are answered one at a time, and the handler streams whatever
 * the provider opens for the stored body. stopAll closes every listening socket, which ends each
 * accept loop.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ResourceServer implements Runnable {
    /**
     * Maps request paths, each with a leading "/", to the body strings given to publish. Handler
     * threads read it, so it is a concurrent map.
     */
    ConcurrentHashMap resources;

    final IResourceProvider provider;

    private ServerSocketChannel serverChannel;

    /**
     * Shared port counter: each new server takes the current value and bumps it, so the first
     * server gets 4000 and the next 4001.
     */
    private static int nextPort = 4000;

    /**
     * Holds one server per provider key. An entry is removed when its server's accept loop ends
     * with an IOException.
     */
    private static ConcurrentHashMap servers = new ConcurrentHashMap();

    private int port = 4000;

    private ExecutorService executor;

    private ResourceServer(IResourceProvider provider) {
        this.provider = provider;
        executor = Executors.newSingleThreadExecutor();
        port = allocatePort();
        resources = new ConcurrentHashMap();
    }

    /**
     * Only a newly created server gets a thread started; later calls for the same provider return
     * the same instance.
     */
    public static ResourceServer getServer(IResourceProvider provider) {
        ResourceServer server = (ResourceServer) servers.get(provider);
        if (server == null) {
            server = new ResourceServer(provider);
            servers.put(provider, server);
            new Thread(server).start();
        }

        return server;
    }

    public static void stopAll() {
        if (servers == null)
            return;
        // Works on a snapshot of the servers, because each one removes itself from the map once
        // its accept loop fails on the closed socket.
        Iterator it = new ArrayList(servers.values()).iterator();
        while (it.hasNext()) {
            ResourceServer server = (ResourceServer) it.next();
            // serverChannel is set only after run has opened it, so a server whose thread has not
            // got that far is skipped.
            ServerSocketChannel chan = server.serverChannel;
            try {
                if (chan != null)
                    chan.socket().close();
            } catch (IOException ignored) {
            }
        }
    }

    private static synchronized int allocatePort() {
        return nextPort++;
    }

    public final Uri publish(String resourceName, CharSequence resourceBody) {
        resources.put(resourceName.startsWith("/") ? resourceName : "/"
                + resourceName, resourceBody.toString());
        return new Uri.Builder().scheme("http").encodedAuthority(
                "localhost:" + port).appendPath(resourceName).build();
    }

    public void run() {
        try {
            serverChannel = ServerSocketChannel.open();
            // Binds to the loopback address on this server's port. A failed bind throws and ends
            // the server through the catch below.
            serverChannel.socket().bind(new InetSocketAddress(InetAddress.getByName("localhost"), port));

            // Loops until accept throws, for example after stopAll closes the socket.
            while (true) {
                executor.execute(new Handler(this, serverChannel.accept()));
            }
        } catch (IOException e) {
            // Removing the entry lets a later getServer for the same provider create a fresh
            // server on a new port.
            servers.remove(provider);
            executor.shutdown();
        }
    }


    /**
     * Answers one connection. It reads until the request line is complete, then for GET sends a
     * 200 header with the provider's length and MIME type followed by the streamed body, or else a
     * 404. The channel is closed in every case.
     */
    public static class Handler implements Runnable {

        private final SocketChannel channel;

        private CharsetDecoder decoder;

        private CharsetEncoder encoder;

        final ResourceServer server;

        public Handler(ResourceServer resourceServer, SocketChannel channel) {
            this.server = resourceServer;
            this.channel = channel;
            Charset ascii = Charset.forName("US-ASCII");
            decoder = ascii.newDecoder();
            encoder = ascii.newEncoder();
        }

        /**
         * Sends only a status line and a blank line, "HTTP/1.0 404 ERR", with no body.
         */
        private void sendNotFound() throws IOException {
            String notFound = "HTTP/1.0 %d ERR\n\n".replace("%d",
                    String.valueOf(404));
            CharBuffer cb = CharBuffer.wrap(notFound);
            ByteBuffer bb = encoder.encode(cb);
            channel.write(bb);
        }

        public void run() {
            CharBuffer request = null;
            String resource = null;
            ByteBuffer buf = ByteBuffer.allocate(1024);
            try {
                // The loop ends once a GET path has been handled, when a non-GET request is
                // answered, or when the peer closes.
                while (resource == null && channel.read(buf) != -1) {
                    // Decodes every byte read so far from the start of the buffer. Bytes outside
                    // ASCII make the decoder throw a CharacterCodingException, which the catch
                    // below takes.
                    request = decoder.decode((ByteBuffer) buf.flip());
                    // a request split over reads is read on until its first line is whole
                    buf.limit(buf.capacity());
                    // Once the 1024-byte buffer is full, the request is processed even without a
                    // newline.
                    if (request.toString().indexOf('\n') == -1 && buf.hasRemaining())
                        continue;
                    String method = request.subSequence(0, Math.min(3, request.length())).toString();
                    if (method.equals("GET")) {
                        // the requested path runs from after "GET " up to the next whitespace
                        int pos = 4;
                        while (pos < request.length() && !Character.isWhitespace(request.charAt(pos))) {
                            pos++;
                        }
                        resource = Uri.decode(request.subSequence(4, pos).toString());
                        String resourceBody = (String) server.resources.get(resource);
                        if (resourceBody == null) {
                            sendNotFound();
                        } else {
                            InputStream body = server.provider.openResource(resourceBody);
                            // Content-Length is the stream's available() count, taken before any
                            // byte is read.
                            int resourceLength = body.available();
                            String resourceType = server.provider.getMimeType();
                            String header = "HTTP/1.0 200 OK\nContent-Length: "
                                    + resourceLength + "\nAccess-Control-Allow-Origin: *\nContent-Type: " + resourceType
                                    + "\n\n";
                            channel.write(encoder.encode(CharBuffer.wrap(header)));
                            // Copies the body in chunks of up to 8196 bytes until read returns -1.
                            byte buffer[] = new byte[8196];
                            for (; ; ) {
                                int r = body.read(buffer);
                                if (r == -1)
                                    break;
                                channel.write(ByteBuffer.wrap(buffer, 0, r));
                            }
                            body.close();
                        }
                    } else {
                        // Any other method gets a 404 and the connection is closed.
                        sendNotFound();
                        break;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    channel.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
