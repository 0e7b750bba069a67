/*
 * Completion of the mod's chat commands: each time the game's chat suggestor (class_4717) refreshes
 * because the chat text changed, the text goes out as a ModuleInfo event. CommandManager answers
 * with the completions when the text starts with the command prefix; those are offered in place of
 * the game's own suggestions, for the word being typed. With no answer the game suggests as usual.
 */
package rubidium.mixin;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;

import net.minecraft.class_342;
import net.minecraft.class_4717;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import app.render.ClientMod2;
import app.render.ModuleInfo;

@Mixin(class_4717.class)
public abstract class ChatInputSuggestorMixin {
    @Shadow @Final private class_342 field_21599;
    @Shadow private CompletableFuture<Suggestions> field_21611;

    @Shadow public abstract void method_23920(boolean narrateFirstSuggestion);

    @Inject(method = "method_23934()V", at = @At("HEAD"), cancellable = true)
    private void rubidium$suggestCommands(CallbackInfo info) {
        String text = this.field_21599.method_1882();
        String[] answers = ClientMod2.dispatchEvent(new ModuleInfo(text)).getAliases();
        if (answers == null || answers.length == 0) {
            return;
        }
        SuggestionsBuilder builder = new SuggestionsBuilder(text, text.lastIndexOf(' ') + 1);
        for (String answer : answers) {
            builder.suggest(answer);
        }
        this.field_21611 = builder.buildFuture();
        this.method_23920(false);
        info.cancel();
    }
}
