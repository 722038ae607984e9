package com.evrivo.enciclopedia_catalana.catalan_english;

import android.net.Uri;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.channels.ServerSocketChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ResourceServer implements Runnable {
    ConcurrentHashMap resources;

    final IResourceProvider provider;

    private ServerSocketChannel serverChannel;

    private static int nextPort = 4000;

    private static ConcurrentHashMap servers = new ConcurrentHashMap();

    private int port = 4000;

    private ExecutorService executor;

    private ResourceServer(IResourceProvider provider) {
        this.provider = provider;
        executor = Executors.newSingleThreadExecutor();
        port = allocatePort();
        resources = new ConcurrentHashMap();
    }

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
        Iterator it = new ArrayList(servers.values()).iterator();
        while (it.hasNext()) {
            ResourceServer server = (ResourceServer) it.next();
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
            serverChannel.socket().bind(new InetSocketAddress(InetAddress.getByName("localhost"), port));

            while (true) {
                executor.execute(new ResourceServer$Handler(this, serverChannel.accept()));
            }
        } catch (IOException e) {
            servers.remove(provider);
            executor.shutdown();
        }
    }

}
