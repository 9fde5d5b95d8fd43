/*
 * Translates chat text asynchronously through either a configurable custom HTTP endpoint or the
 * free Google endpoint, returning a CompletableFuture of the translated string. translate reads
 * the provider from the config and dispatches to one of them. translateGoogleFree goes through
 * sendRequest, while translateCustom sends its own blocking request inside supplyAsync. Both paths
 * share one HttpClient, and each request has a 5 second timeout.
 */
package link.sakkit.sakchat.helpers;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;

import link.sakkit.sakchat.config.ConfigEntry;
import link.sakkit.sakchat.config.ConfigManager;

import static link.sakkit.sakchat.config.ConfigManager.debugLog;

public class TranslationHelper {
    /**
     * Shared by every request. Its 10 second connect timeout applies alongside the 5 second
     * per-request timeouts set below.
     */
    private static final HttpClient httpClient = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(10))
            .build();

    /**
     * Blank or null text completes at once with an empty string and sends no request. A null
     * provider, or any value other than GOOGLE or CUSTOM, takes the AUTO branch. Only that branch
     * turns failures into a red error string; the explicit modes pass exceptional futures on to
     * the caller.
     */
    public static CompletableFuture<String> translate(String text, String toLang) {
        debugLog("[TRANSLATE] Requested: '" + text + "' → " + toLang);

        if (text == null || text.isBlank()) {
            debugLog("[TRANSLATE] Empty text, skipping.");
            return CompletableFuture.completedFuture("");
        }

        ConfigEntry.Translations config = ConfigManager.configs.config.translations;
        String mode = config.apiProvider != null ? config.apiProvider.toUpperCase() : "AUTO";

        debugLog("[TRANSLATE] Provider selected: " + mode);

        return switch (mode) {
            case "GOOGLE" -> translateGoogleFree(text, toLang);
            case "CUSTOM" -> translateCustom(text, toLang, config.custom, config.customType, config.customKey);
            default -> {
                debugLog("[TRANSLATE] AUTO mode: trying Custom → Google");

                // Custom is tried first, and Google only if the custom future fails, for instance
                // when no {message} template is configured.
                yield translateCustom(text, toLang, config.custom, config.customType, config.customKey)
                        .exceptionallyCompose(err -> {
                            debugLog("[TRANSLATE] Custom failed: " + err);
                            return translateGoogleFree(text, toLang);
                        })
                        .exceptionally(err -> {
                            debugLog("[TRANSLATE] All providers failed: " + err);
                            // §c is the Minecraft formatting code for red text.
                            return "§c[Translation Error]";
                        });
            }
        };
    }

    public static CompletableFuture<String> translateGoogleFree(String text, String toLang) {
        // The base URL can be overridden by the sakchat.translateUrl system property. Only the
        // text is URL-encoded here.
        String url = System.getProperty("sakchat.translateUrl", "https://translate.googleapis.com") + "/translate_a/single?client=gtx&sl=auto&tl="
                + toLang + "&dt=t&q=" + encode(text);

        debugLog("[GOOGLE] URL: " + url);

        return sendRequest(url).thenApply(body -> {
            debugLog("[GOOGLE] Response: " + body);
            try {
                // The first element of the response array lists translated segments, each holding
                // its translated text at index 0. These are concatenated, so [[["Hola ","Hello
                // "],["mundo","world"]]] gives Hola mundo.
                JsonArray root = JsonParser.parseString(body).getAsJsonArray();
                JsonArray arr = root.get(0).getAsJsonArray();

                StringBuilder out = new StringBuilder();
                for (int i = 0; i < arr.size(); i++) {
                    out.append(arr.get(i).getAsJsonArray().get(0).getAsString());
                }

                String result = out.toString().trim();
                debugLog("[GOOGLE] Parsed: " + result);
                return result;
            } catch (Exception e) {
                debugLog("[GOOGLE] PARSE ERROR: " + e);
                throw new RuntimeException("Failed to parse Google Free response", e);
            }
        });
    }

    /**
     * The template must contain {message}, while {to_lang} is optional. Both are replaced with
     * URL-encoded values, so ...?q={message}&to={to_lang} with text 'a b' and language de becomes
     * ...?q=a+b&to=de. The blocking send runs on the default async pool, and every failure,
     * including a non-200 status, surfaces as a RuntimeException wrapping the cause.
     */
    public static CompletableFuture<String> translateCustom(String text, String toLang, String rawUrl, String format, String jsonKey) {
        debugLog("[CUSTOM] Raw URL: " + rawUrl);

        return CompletableFuture.supplyAsync(() -> {
            try {
                if (rawUrl == null || !rawUrl.contains("{message}")) {
                    debugLog("[CUSTOM] Invalid URL template");
                    throw new IllegalArgumentException("Invalid Custom URL configuration");
                }

                String finalUrl = rawUrl
                        .replace("{message}", encode(text))
                        .replace("{to_lang}", encode(toLang));

                debugLog("[CUSTOM] Final URL: " + finalUrl);

                HttpRequest request = HttpRequest.newBuilder()
                        .uri(URI.create(finalUrl))
                        .timeout(Duration.ofSeconds(5))
                        .GET()
                        .build();

                HttpResponse<String> response = httpClient.send(request, HttpResponse.BodyHandlers.ofString());

                debugLog("[CUSTOM] HTTP " + response.statusCode());
                debugLog("[CUSTOM] Response: " + response.body());

                if (response.statusCode() != 200)
                    throw new RuntimeException("Server responded with HTTP code: " + response.statusCode());

                String body = response.body();

                // TXT returns the trimmed body. JSON requires a top-level object and reads the
                // string at jsonKey. Any other format, including null, fails.
                if ("TXT".equalsIgnoreCase(format)) {
                    debugLog("[CUSTOM] TXT Parsed: " + body.trim());
                    return body.trim();
                }

                if ("JSON".equalsIgnoreCase(format)) {
                    JsonObject json = JsonParser.parseString(body).getAsJsonObject();

                    if (!json.has(jsonKey)) {
                        debugLog("[CUSTOM] Missing JSON key: " + jsonKey);
                        throw new RuntimeException("JSON key '" + jsonKey + "' not found!");
                    }

                    String result = json.get(jsonKey).getAsString().trim();
                    debugLog("[CUSTOM] JSON Parsed: " + result);
                    return result;
                }

                throw new RuntimeException("Unsupported format type: " + format);

            } catch (Exception e) {
                debugLog("[CUSTOM] ERROR: " + e);
                throw new RuntimeException("Error during custom translation processing", e);
            }
        });
    }

    /**
     * Completes with the body only on status 200; any other status fails the future with the code
     * in its message.
     */
    private static CompletableFuture<String> sendRequest(String url) {
        debugLog("[HTTP] GET " + url);

        HttpRequest request = HttpRequest.newBuilder()
                .uri(URI.create(url))
                .timeout(Duration.ofSeconds(5))
                .GET()
                .build();

        return httpClient.sendAsync(request, HttpResponse.BodyHandlers.ofString())
                .thenApply(response -> {
                    debugLog("[HTTP] Status: " + response.statusCode());
                    debugLog("[HTTP] Body: " + response.body());

                    if (response.statusCode() == 200) return response.body();
                    throw new RuntimeException("HTTP Request Error: " + response.statusCode());
                });
    }

    /**
     * Uses UTF-8 form encoding, so spaces become + rather than %20.
     */
    private static String encode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }
}
