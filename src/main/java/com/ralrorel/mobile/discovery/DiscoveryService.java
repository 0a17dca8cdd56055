package com.ralrorel.mobile.discovery;

import android.content.Context;

import com.ralrorel.mobile.destinations.DiscoveryConfig;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

/**
 * Finds the desktop backup agent of a QR code on the local network: it tries the agent's IP
 * addresses (then the host of its URL) at the URL's port, all at once, and returns the first that accepts a connection.
 */
public final class DiscoveryService {

    public DiscoveryService() {
    }

    @NotNull
    public final DiscoveryResult discover(@NotNull Context context, @NotNull DiscoveryConfig config, long timeoutMillis)
            throws TimeoutException {
        URI uri = config.getUrl() != null ? URI.create(config.getUrl()) : null;
        int port = uri != null && uri.getPort() != -1 ? uri.getPort()
                : (uri != null && "http".equalsIgnoreCase(uri.getScheme()) ? 80 : 443);
        List<String> hosts = new ArrayList<>();
        if (config.getIps() != null) {
            hosts.addAll(config.getIps());
        }
        if (uri != null && uri.getHost() != null && !hosts.contains(uri.getHost())) {
            hosts.add(uri.getHost());
        }
        if (hosts.isEmpty()) {
            throw new TimeoutException("No address to discover the service at");
        }

        long deadline = System.currentTimeMillis() + timeoutMillis;
        ExecutorService executor = Executors.newFixedThreadPool(hosts.size());
        ExecutorCompletionService<DiscoveryResult> probes = new ExecutorCompletionService<>(executor);
        try {
            for (String host : hosts) {
                probes.submit(() -> {
                    try (Socket socket = new Socket()) {
                        socket.connect(new InetSocketAddress(host, port),
                                (int) Math.max(1L, deadline - System.currentTimeMillis()));
                    }
                    return new DiscoveryResult(host, port);
                });
            }
            for (int i = 0; i < hosts.size(); i++) {
                Future<DiscoveryResult> done = probes.poll(Math.max(0L, deadline - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
                if (done == null) {
                    break;
                }
                try {
                    DiscoveryResult result = done.get();
                    Timber.i("Discovered the service at %s", result);
                    return result;
                } catch (ExecutionException e) {
                    Timber.d(e.getCause(), "Service not reachable");
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            executor.shutdownNow();
        }
        throw new TimeoutException("Service " + config.getBonjourServiceName() + " not found at " + hosts + ", port " + port);
    }
}
