/*
 * Downloads the menu layout files listed in the server's menu config for one menu version, caching
 * each under cached_menus in the config directory, and loads them into the layout repository. A
 * file not yet cached is fetched with a plain GET. A cached file is revalidated by sending its MD5
 * as an If-None-Match tag and is reread from disk when the server answers 304. After every
 * download finishes, files ending in standalone_elements.json go to ElementTemplate and the rest
 * are parsed by LayoutParser into the repository. Errors while parsing a single menu are only
 * logged.
 */
package net.renretro.game.client.mod.ui.repository;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.renretro.game.client.mod.RocketClientMod;
import net.renretro.game.client.mod.client.RocketClientHandler;
import net.renretro.game.client.mod.ui.template.element.ElementTemplate;
import net.renretro.game.client.mod.ui.template.layout.LayoutTemplate;

import org.apache.commons.lang3.tuple.Pair;

public final class LayoutLoader {

    /**
     * The returned future is completed by hand from the callbacks. It fails if the config fetch
     * fails, if the cache directory or a cache file can't be created, if an MD5 can't be computed,
     * or if any download fails.
     */
    public static CompletableFuture<Void> loadLayouts(RocketClientHandler client, int menuVersion, LayoutRepository repository) {
        CompletableFuture<Void> future = new CompletableFuture<>();
        client.getMenuConfigs(menuVersion).whenComplete((response, e) -> {
            if (e != null) {
                future.completeExceptionally(new RuntimeException("An error occurred loading menus!", e));
                return;
            }

            HttpClient httpClient = HttpClient.newHttpClient();
            // The directory is normalized so that the startsWith check on each resolved menu path
            // compares clean paths.
            Path cachedMenusPath = RocketClientMod.getInstance().getConfigPath().resolve("cached_menus").normalize();
            if (Files.notExists(cachedMenusPath)) {
                try {
                    Files.createDirectories(cachedMenusPath);
                } catch (Exception e1) {
                    future.completeExceptionally(new RuntimeException("An error occurred creating the cached menus directory!", e1));
                    return;
                }
            }

            List<CompletableFuture<Pair<String, String>>> futures = new ArrayList<>();
            for (String downloadUrl : response.getDownloadUrls()) {
                // The cache path is whatever follows the first "menus/" in the URL; e.g.
                // ".../menus/main/title.json" becomes "main/title.json". If "menus/" is absent,
                // indexOf gives -1 and the substring starts at index 5, so only the URL's first
                // five characters are dropped.
                String menuPath = downloadUrl.substring(downloadUrl.indexOf("menus/") + "menus/".length());
                Path cachedMenuPath = cachedMenusPath.resolve(menuPath).normalize();
                // Paths that leave the cache directory through ".." or an absolute path, or that
                // resolve to the directory itself, are skipped so that a download never writes
                // outside it.
                if (!cachedMenuPath.startsWith(cachedMenusPath) || cachedMenuPath.equals(cachedMenusPath)) {
                    RocketClientMod.getLogger().warn("Skipping menu with invalid path: {}", downloadUrl);
                    continue;
                }
                // Only a served menu replaces the whole cached file; a 304 or an error status leaves it as it is
                HttpResponse.BodyHandler<Path> bodyHandler = info -> info.statusCode() == 200
                        ? HttpResponse.BodySubscribers.ofFile(cachedMenuPath, StandardOpenOption.CREATE, StandardOpenOption.WRITE, StandardOpenOption.TRUNCATE_EXISTING)
                        : HttpResponse.BodySubscribers.replacing(cachedMenuPath);

                // For a new menu, an empty file and its parent directories are created first; the
                // body handler then overwrites the file on a 200 reply.
                if (Files.notExists(cachedMenuPath)) {
                    try {
                        Path parentPath = cachedMenuPath.getParent();
                        if (parentPath != null && Files.notExists(parentPath)) {
                            Files.createDirectories(parentPath);
                        }
                        Files.createFile(cachedMenuPath);
                    } catch (IOException ex) {
                        future.completeExceptionally(new RuntimeException("An error occurred creating the cached menu file!", ex));
                        return;
                    }

                    URI uri = URI.create(downloadUrl);
                    HttpRequest request = HttpRequest.newBuilder()
                            .uri(uri)
                            .GET()
                            .build();
                    futures.add(httpClient.sendAsync(request, bodyHandler)
                            .thenApply(p -> {
                                try {
                                    return Files.readString(p.body());
                                } catch (IOException ex) {
                                    // Failing the overall future here makes the later
                                    // complete(null) a no-op; this stage still yields null as the
                                    // menu text.
                                    future.completeExceptionally(new RuntimeException("An error occurred reading the menu file!", ex));
                                    return null;
                                }
                            })
                            .thenApply(file -> Pair.of(downloadUrl, file))
                    );
                } else {
                    try {
                        URI uri = URI.create(downloadUrl);
                        String md5Hash = calculateMd5(cachedMenuPath);
                        // The cached file's MD5 is sent as ETag so the server can answer 304 when unchanged
                        HttpRequest request = HttpRequest.newBuilder()
                                .uri(uri)
                                .header("If-None-Match", "\"" + md5Hash + "\"")
                                .build();

                        CompletableFuture<HttpResponse<Path>> bodyResponseFuture = httpClient.sendAsync(request, bodyHandler);

                        CompletableFuture<String> menuResponse = bodyResponseFuture.thenApply(bodyResponse -> {
                            // On a 304 the replacing subscriber has not touched the file, so the
                            // cached copy is reread.
                            if (bodyResponse.statusCode() == 304) {
                                try {
                                    return Files.readString(cachedMenuPath);
                                } catch (IOException ex) {
                                    future.completeExceptionally(new RuntimeException("An error occurred reading the cached menu file!", ex));
                                    return null;
                                }
                            } else {
                                try {
                                    // After a 200 this is the freshly written file. For any other
                                    // status the replacing subscriber hands back the cached path,
                                    // so the old copy is read.
                                    return Files.readString(bodyResponse.body());
                                } catch (IOException ex) {
                                    future.completeExceptionally(new RuntimeException("An error occurred reading the menu file!", ex));
                                    return null;
                                }
                            }
                        });

                        futures.add(menuResponse.thenApply(file -> Pair.of(downloadUrl, file)));
                    } catch (IOException | NoSuchAlgorithmException e1) {
                        // Returning here stops the loop, so no later URLs are requested and the
                        // allOf step below is never registered.
                        future.completeExceptionally(new RuntimeException("An error occurred calculating the MD5 hash of the cached menu file!", e1));
                        return;
                    }
                }
            }

            // allOf fails when any single download fails, so one bad file fails the whole load.
            CompletableFuture.allOf(futures.toArray(CompletableFuture[]::new)).whenComplete((v, e2) -> {
                if (e2 != null) {
                    future.completeExceptionally(new RuntimeException("An error occurred loading menus!", e2));
                    return;
                }

                for (CompletableFuture<Pair<String, String>> layoutFuture : futures) {
                    // Every future is already complete at this point, so these handlers run at
                    // once on this thread, before complete(null) below.
                    layoutFuture.thenAccept(layout -> {
                        String file = layout.getKey();
                        String value = layout.getValue();

                        // The key is the download URL, so the standalone file is recognized by its
                        // URL suffix.
                        boolean standaloneElements = file.endsWith("standalone_elements.json");
                        if (standaloneElements) {
                            ElementTemplate.loadStandalone(value);
                            return;
                        }

                        LayoutTemplate template = LayoutParser.createTemplate(value);
                        repository.addLayout(template);
                    }).whenComplete((ignored, throwable) -> {
                        if (throwable != null) {
                            RocketClientMod.getLogger().error("An error occurred processing menu", throwable);
                        }
                    });
                }

                future.complete(null);
            });
        });

        return future;
    }

    /**
     * Reads the whole file into memory and returns its MD5 as lowercase hex, two digits per byte;
     * the format masks negative bytes, so byte -1 becomes "ff" and the result is always 32
     * characters.
     */
    private static String calculateMd5(Path filePath) throws IOException, NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] fileBytes = Files.readAllBytes(filePath);
        byte[] hashBytes = md.digest(fileBytes);

        StringBuilder sb = new StringBuilder();
        for (byte b : hashBytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

}
