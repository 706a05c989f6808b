package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/** Stand-in for Brigadier's CommandDispatcher (working replacement: parses a line over the tree and runs its command). */
public class CommandDispatcher<S> {
    private static final String UNKNOWN = "Unknown or incomplete command";
    private final CommandNode<S> root = new CommandNode<>(null, s -> true);

    public CommandNode<S> getRoot() { return root; }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Runs a command line (without the leading '/'); returns the command's result. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = walk(root, new StringReader(input), source, arguments, true);
        return node.getCommand().run(new CommandContext<>(source, input, arguments));
    }

    /** Completions for the last word of {@code input}: literal names and the arguments' suggestion providers. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        int start = input.lastIndexOf(' ') + 1;
        Map<String, Object> arguments = new HashMap<>();
        SuggestionsBuilder builder = new SuggestionsBuilder(input, start);
        try {
            CommandNode<S> node = start == 0 ? root
                : walk(root, new StringReader(input.substring(0, start - 1)), source, arguments, false);
            CommandContext<S> context = new CommandContext<>(source, input, arguments);
            for (CommandNode<S> child : node.getChildren()) {
                if (child.canUse(source)) child.listSuggestions(context, builder);
            }
        } catch (CommandSyntaxException e) {
            // an unparsable prefix has nothing to complete
        }
        return builder.buildFuture();
    }

    // Parses the rest of the reader below node; on success `arguments` holds every parsed value and the
    // end node is returned. Nodes the source may not use are invisible, so a failed requires reads as unknown.
    private CommandNode<S> walk(CommandNode<S> node, StringReader in, S source, Map<String, Object> arguments,
                                boolean needCommand) throws CommandSyntaxException {
        if (!in.canRead()) {
            if (needCommand && node.getCommand() == null) throw new CommandSyntaxException(UNKNOWN, in.getString(), in.getCursor());
            return node;
        }
        if (node != root) {
            if (in.peek() != ' ') {
                throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data",
                    in.getString(), in.getCursor());
            }
            in.skip();
        }
        int start = in.getCursor();
        CommandSyntaxException best = null;
        for (CommandNode<S> child : candidates(node, in)) {
            if (!child.canUse(source)) continue;
            in.setCursor(start);
            Map<String, Object> parsed = new HashMap<>(arguments);
            try {
                child.parse(in, parsed);
                if (in.getCursor() == start) throw new CommandSyntaxException(UNKNOWN, in.getString(), start);
                CommandNode<S> end = walk(child, in, source, parsed, needCommand);
                arguments.putAll(parsed);
                return end;
            } catch (CommandSyntaxException e) {
                if (best == null || e.getCursor() > best.getCursor()) best = e;
            }
        }
        throw best != null ? best : new CommandSyntaxException(UNKNOWN, in.getString(), start);
    }

    // A literal that matches the next word shadows the argument siblings, as in Brigadier.
    private List<CommandNode<S>> candidates(CommandNode<S> node, StringReader in) {
        String rest = in.getRemaining();
        int space = rest.indexOf(' ');
        CommandNode<S> literal = node.getChild(space < 0 ? rest : rest.substring(0, space));
        if (literal instanceof LiteralCommandNode) return List.of(literal);
        List<CommandNode<S>> arguments = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (!(child instanceof LiteralCommandNode)) arguments.add(child);
        }
        return arguments;
    }
}
