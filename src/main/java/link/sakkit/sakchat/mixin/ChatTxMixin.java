/*
 * Intercepts outgoing chat before it is sent, blocking or rewriting it. Muted chat is dropped;
 * otherwise anti-leak rules may block it, and then SakChatClient.processOutgoing may change it. A
 * changed message is re-sent through sendChat with a thread-local flag set, so this hook lets that
 * second call pass.
 */
package link.sakkit.sakchat.mixin;

import java.util.Map;
import java.util.regex.Pattern;

import link.sakkit.sakchat.SakChatClient;
import link.sakkit.sakchat.config.ConfigManager;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ClientPacketListener.class, priority = 1500)
public class ChatTxMixin {
    @Unique
    private static final ThreadLocal<Boolean> sakchat$sendingModified = ThreadLocal.withInitial(() -> false);

    @Inject(method = "sendChat", at = @At("HEAD"), cancellable = true)
    private void sakchat$onSendChat(String content, CallbackInfo ci) {
        // The re-sent message is not filtered a second time.
        if (sakchat$sendingModified.get()) return;

        if (ConfigManager.configs.config.modules.getOrDefault("mute-chat", false)) {
            ci.cancel();
            return;
        }

        String modified = content;

        // 1. Pre-check for Anti-Leak and Strip/Respect #leak#
        if (ConfigManager.configs.config.modules.getOrDefault("anti-leak", true)) {
            // The "#leak#" prefix is six characters and skips every rule, e.g. "#leak#hi" becomes
            // "hi".
            if (modified.startsWith("#leak#")) {
                modified = modified.substring(6);
            } else {
                // find matches anywhere in the text; the first matching rule blocks the send and
                // supplies the reason shown.
                for (Map.Entry<Pattern, String> rule : ConfigManager.ANTI_LEAK_RULES) {
                    try {
                        Pattern p = rule.getKey();
                        String reason = rule.getValue();
                        if (p.matcher(modified).find()) {
                            ci.cancel();
                            Component error = Component.translatable("sakchat.sakchat.brackets").withStyle(ChatFormatting.DARK_AQUA)
                                    .append(Component.literal(" "))
                                    .append(Component.translatable("sakchat.main.blockedLeak", Component.literal(reason).withStyle(ChatFormatting.RED), Component.literal("#leak#").withStyle(ChatFormatting.RED)).withStyle(ChatFormatting.DARK_RED));
                            // The error is shown only to the local player, never sent to the
                            // server.
                            if (Minecraft.getInstance().player != null) Minecraft.getInstance().player.sendSystemMessage(error);
                            return;
                        }
                    } catch (Exception e) { ConfigManager.debugLog("Invalid anti-leak regex: " + e.getMessage()); }
                }
            }
        }

        // 2. Intercept via SakChatClient
        modified = SakChatClient.processOutgoing(modified);

        // A message stripped of "#leak#" always differs from the original, so it is re-sent even
        // if processOutgoing leaves it alone.
        if (!modified.equals(content)) {
            Minecraft mc = Minecraft.getInstance();
            if (mc.player != null) {
                try {
                    sakchat$sendingModified.set(true);
                    mc.player.connection.sendChat(modified);
                } finally {
                    sakchat$sendingModified.set(false);
                }
            }
            // Cancelled even when there is no player, so then nothing is sent.
            ci.cancel();
        }
    }
}
