/*
 * Checks tab completion for the sc command as the player steve and as the console. It covers show
 * names, trigger names and each trigger's argument suggestions. Those include named points,
 * coordinates, option prefixes, laser ids from existing cues, message targets and title times.
 */
package tech.talvetix.showcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class TabCompletionTest extends PluginTest {

    /**
     * Completes as the player steve.
     */
    private List<String> tab(String partial) {
        return server.complete(steve, partial);
    }

    @Test
    void showsTriggersAndEachTriggersArguments() {
        console("sc create demo");
        assertEquals(List.of("demo"), tab("sc start "));
        console("sc create other");
        assertEquals(List.of("demo", "other"), tab("sc start "));
        // Matching ignores case, so "O" completes to other.
        assertEquals(List.of("other"), tab("sc info O"));
        assertEquals(List.of("firework", "flame", "fountain"), tab("sc add demo 0s f"));

        console("sc point set stage world 1 2 3");
        // This cue defines laser l1, which later completions offer as an id.
        console("sc add demo 0s laser l1 @stage");
        assertEquals(List.of("@stage", "here", "world"), tab("sc add demo 0s firework "));
        assertEquals(List.of("64", "~"), tab("sc add demo 0s firework world 0.5 "));
        // Only the option being typed is completed; the earlier power option does not change it.
        assertEquals(List.of("color:red"), tab("sc add demo 0s firework @stage power:1 color:r"));
        assertEquals(List.of("l1"), tab("sc add demo 0s laser "));
        assertEquals(List.of("@stage", "here", "off", "on", "world"), tab("sc add demo 0s laser l1 "));
        assertEquals(List.of("0.05", "0.1", "0.2", "1"), tab("sc add demo 0s laser l1 world 1 2 3 "));
        // Nothing is offered after the on state.
        assertEquals(List.of(), tab("sc add demo 0s laser l1 on "));
        assertEquals(List.of("all", "near:stage:20", "perm:", "player:", "player:Steve", "world:world"),
                tab("sc add demo 0s message "));
        assertEquals(List.of("times:0.5s,3s,1s", "times:0s,2s,0.5s"), tab("sc add demo 0s title all t"));
        assertEquals(List.of("demo", "other"), tab("sc add demo 0s show loop "));
        assertEquals(List.of("l1"), tab("sc record add laser "));

        // The console gets worlds but no "here" and no coordinates; an unknown trigger gives nothing.
        assertEquals(List.of("@stage", "world"), server.complete(server.console(), "sc add demo 0s firework "));
        assertEquals(List.of(), server.complete(server.console(), "sc add demo 0s firework world "));
        assertEquals(List.of(), tab("sc add demo 0s nope "));
    }
}
