/*
 * Uploads a world folder to a server named in variable storage as one chain of futures: the folder
 * is zipped in memory, the service is asked to start an upload of that many bytes, each part is
 * PUT in order to the addresses it returns, and the service's progress is polled until it reports
 * done. Any failure along the chain ends in handleFailure, which logs it and queues an error
 * screen. Success stores the new world id under uploadedWorldId, passes the earlier screen back to
 * the client and runs on_complete, all queued through RenderSystem.recordRenderCall because the
 * futures may finish on other threads.
 */
package net.renretro.game.client.mod.ui.template.callback.type;

import com.google.gson.annotations.SerializedName;
import com.mojang.blaze3d.systems.RenderSystem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.renretro.client.generated.StartWorldUploadResponse;
import net.renretro.client.generated.WorldUploadProgressResponse;
import net.renretro.game.client.mod.RocketClientMod;
import net.renretro.game.client.mod.client.RocketClientHandler;
import net.renretro.game.client.mod.ui.MultilineErrorScreen;
import net.renretro.game.client.mod.ui.template.callback.CallbackHolder;
import net.renretro.game.client.mod.ui.template.callback.ElementCallback;
import net.renretro.game.client.mod.ui.template.layout.LayoutTemplate;
import net.renretro.game.client.mod.ui.template.layout.screen.TemplateScreen;
import net.renretro.game.client.mod.ui.variable.VariableStorage;

import org.jetbrains.annotations.Nullable;

/**
 * Uploads the selected singleplayer world ({@code worldPath}, {@code worldName}) to the selected player server
 * ({@code gameServerId}): zips the world folder, puts its parts, and waits until the service has taken it in.
 */
public class UploadWorldCallback extends ElementCallback {
    /**
     * Polling waits 500 ms between checks and gives up after 120 waits, so about a minute of
     * waiting plus the time of the 121 progress requests.
     */
    private static final long PROGRESS_POLL_MILLIS = 500;
    private static final int PROGRESS_POLLS = 120;

    @SerializedName("loading_screen")
    private LayoutTemplate loadingScreen;

    @SerializedName("on_complete")
    private ElementCallback onComplete;

    public UploadWorldCallback(String action) {
        super(action);
    }

    @Override
    public void onPress(TemplateScreen screen, @Nullable CallbackHolder holder, VariableStorage variableStorage) {
        if (!variableStorage.contains("gameServerId")) {
            // The bare Throwable only gives the log entry a stack trace; the return stops the
            // press before any screen change or upload starts.
            handleFailure("Unable to upload world: Could not find game server id.", new Throwable());
            return;
        }

        if (!variableStorage.contains("worldPath")) {
            handleFailure("Unable to upload world: A world was not selected.", new Throwable());
            return;
        }

        String gameServerId = variableStorage.retrieve("gameServerId").toString();
        Path worldPath = Path.of(variableStorage.retrieve("worldPath").toString());
        Object worldName = variableStorage.retrieve("worldName");

        // Captured before the loading screen's screen is handed to the client, so the success path
        // can pass this one back.
        Screen currentScreen = Minecraft.m_91087_().f_91080_;
        if (loadingScreen != null) {
            Minecraft.m_91087_().m_91152_(loadingScreen.createScreen(variableStorage));
        }

        RocketClientMod.getInstance().getClientHandler().thenCompose(client -> {
            // The whole archive is built in memory, and its length in bytes is the size the upload
            // is started with.
            byte[] archive = zip(worldPath);
            return client.startWorldUpload(gameServerId, worldName == null ? null : worldName.toString(), archive.length)
                    .thenCompose(start -> upload(client, start, archive))
                    .thenCompose(uploadId -> awaitDone(client, uploadId, 0));
        }).whenComplete((progress, e) -> {
            if (e != null) {
                // Failures reaching whenComplete usually arrive wrapped in a CompletionException,
                // so the cause's message is preferred and the outer message is the fallback.
                handleFailure("Failed to upload world: " + (e.getCause() != null ? e.getCause().getMessage() : e.getMessage()), e);
                return;
            }

            RenderSystem.recordRenderCall(() -> {
                // Stored before on_complete runs so those callbacks can read the new world id.
                variableStorage.store("uploadedWorldId", progress.getWorldId());
                if (currentScreen != null) {
                    Minecraft.m_91087_().m_91152_(currentScreen);
                }
                if (onComplete != null) {
                    CallbackHolder.runCallbacks(screen, holder, onComplete, variableStorage);
                }
            });
        });
    }

    private static CompletableFuture<String> upload(RocketClientHandler client, StartWorldUploadResponse start, byte[] archive) {
        // A missing upload id turns the service's error into a translation key: an error of
        // NOT_FOUND gives rgp_client.requests.error.not_found, a null error gives
        // rgp_client.requests.error.null, and the throw fails the whole chain.
        if (start.getUploadId() == null) {
            throw new IllegalStateException(Component.m_237115_("rgp_client.requests.error." + String.valueOf(start.getError()).toLowerCase()).getString());
        }

        int partSize = start.getPartSize().intValue();
        List<String> partUrls = start.getPartUrls();
        CompletableFuture<Void> parts = CompletableFuture.completedFuture(null);
        // Slices the archive by partSize: 25 bytes with a part size of 10 give slices 0-10, 10-20
        // and 20-25, and the loop stops at i = 3 since 30 is not below 25. An empty archive gives
        // no parts, so the upload id is returned at once.
        for (int i = 0; i * partSize < archive.length; i++) {
            int index = i;
            byte[] part = Arrays.copyOfRange(archive, i * partSize, Math.min(archive.length, (i + 1) * partSize));
            // A part whose address is missing or refused is put again at a new address
            parts = parts.thenCompose(v -> index < partUrls.size() ? put(partUrls.get(index), part) : CompletableFuture.completedFuture(false))
                    .thenCompose(done -> done ? CompletableFuture.completedFuture(true)
                            : client.getWorldUploadNewPart(start.getUploadId(), index).thenCompose(newPart -> put(newPart.getPartUrl(), part)))
                    .thenAccept(done -> {
                        // Each part is chained after the previous one, so parts go out one at a
                        // time in order; a part refused at both addresses stops the chain and no
                        // later part is sent.
                        if (!done) throw new IllegalStateException("The service refused part " + index + " of the world");
                    });
        }
        return parts.thenApply(v -> start.getUploadId());
    }

    private static CompletableFuture<Boolean> put(String url, byte[] part) {
        HttpRequest request = HttpRequest.newBuilder(URI.create(url)).PUT(HttpRequest.BodyPublishers.ofByteArray(part)).build();
        // Only a 2xx status counts as accepted, so 204 gives true and 304 gives false; a network
        // error fails the future rather than returning false, so it gets no second address.
        return HttpClient.newHttpClient().sendAsync(request, HttpResponse.BodyHandlers.discarding())
                .thenApply(response -> response.statusCode() / 100 == 2);
    }

    private static CompletableFuture<WorldUploadProgressResponse> awaitDone(RocketClientHandler client, String uploadId, int polls) {
        return client.getWorldUploadProgress(uploadId).thenCompose(progress -> {
            // A null done flag counts as not done.
            if (Boolean.TRUE.equals(progress.getDone())) {
                return CompletableFuture.completedFuture(progress);
            }
            if (polls >= PROGRESS_POLLS) {
                throw new IllegalStateException("The service did not finish taking in the world (" + progress.getBytesReceived() + " of " + progress.getBytesTotal() + " bytes)");
            }
            // The delayed executor waits without blocking a thread, and the next check recurses
            // with the poll count one higher.
            return CompletableFuture.supplyAsync(() -> null, CompletableFuture.delayedExecutor(PROGRESS_POLL_MILLIS, TimeUnit.MILLISECONDS))
                    .thenCompose(v -> awaitDone(client, uploadId, polls + 1));
        });
    }

    private static byte[] zip(Path worldPath) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes); Stream<Path> files = Files.walk(worldPath)) {
            // Only regular files are added, so directories appear only through their files' paths
            // and an empty directory is left out.
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                // Entry names are relative to the world folder and use forward slashes, so a
                // Windows path such as region\r.0.0.mca becomes region/r.0.0.mca.
                zip.putNextEntry(new ZipEntry(worldPath.relativize(file).toString().replace('\\', '/')));
                Files.copy(file, zip);
                zip.closeEntry();
            }
        } catch (IOException e) {
            // Unchecked so it can leave the future's lambda, where it fails the chain and reaches
            // handleFailure.
            throw new UncheckedIOException("Could not read the world at " + worldPath, e);
        }
        // Read only after the try block has closed the ZipOutputStream, which writes the archive's
        // closing directory; reading earlier would give an incomplete zip.
        return bytes.toByteArray();
    }

    private void handleFailure(String reason, Throwable e) {
        RocketClientMod.getLogger().error("An error occurred uploading a world: {}", reason, e);

        RenderSystem.recordRenderCall(() -> {
            var errorScreen = new MultilineErrorScreen(Component.m_237115_("rgp_client.gui.button.ftb_worlds"), Component.m_237113_(reason));
            Minecraft.m_91087_().m_91152_(errorScreen);
        });
    }
}
