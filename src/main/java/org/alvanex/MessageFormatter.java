package org.alvanex;

/**
 * Fills each {} of a pattern with the next argument.
 */
public final class MessageFormatter {
    private static final String ANCHOR = "{}";

    private MessageFormatter() {
    }

    // A last argument that is a Throwable and not taken by a {} becomes the message's throwable.
    public static FormattedMessage format(String pattern, Object... args) {
        StringBuilder sb = new StringBuilder();
        int from = 0;
        int used = 0;
        int at;
        while (used < args.length && (at = pattern.indexOf(ANCHOR, from)) >= 0) {
            sb.append(pattern, from, at).append(args[used++]);
            from = at + ANCHOR.length();
        }
        sb.append(pattern, from, pattern.length());
        Object last = args.length > 0 ? args[args.length - 1] : null;
        Throwable t = used < args.length && last instanceof Throwable ? (Throwable) last : null;
        return new FormattedMessage(sb.toString(), t);
    }
}
