/*
 * Compiles keyframe expression text once into a tree of lambda nodes, then evaluates that tree
 * against the animation time. compile keeps the last statement, lowercases it and hands it to a
 * recursive-descent Parser whose methods run from lowest precedence (ternary) to highest
 * (primary), each calling the next. identifier turns names and function calls into nodes. evaluate
 * runs the root and maps NaN or infinite results to 0. The Parser's position is its only changing
 * state, and each compile uses a fresh Parser.
 */
package punchy.client.animation.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A Molang-style keyframe expression of the animation time, e.g. {@code "math.sin(query.anim_time * 360) * 5"}.
 * Numbers, {@code + - * /}, comparisons, {@code && || !}, {@code ?:}, parentheses, {@code query.anim_time} /
 * {@code query.life_time} (both the animation time in seconds), other queries and variables (0) and the
 * {@code math.*} functions (angles in degrees, as in Molang).
 */
public final class AnimationExpression {
    /**
     * One compiled subexpression; eval takes the animation time in seconds.
     */
    private interface Node {
        double eval(double time);
    }

    private final Node root;

    private AnimationExpression(Node root) {
        this.root = root;
    }

    /** Compiles an expression; null when the text is blank, a plain number, or cannot be parsed. */
    public static AnimationExpression compile(String text) {
        if (text == null || text.isBlank()) return null;
        String source = text.trim();
        try {
            // Double.parseDouble also accepts a trailing f, so "5", "-2.5" and "1.5f" all return
            // null and the keyframe keeps its constant.
            Double.parseDouble(source);
            return null;
        } catch (NumberFormatException notANumber) {
            // an expression
        }
        // "a; b; return c;" -> the last statement gives the value
        String[] statements = source.split(";");
        // Blank statements, such as the empty one after a trailing ";", do not replace the last
        // real statement.
        String last = "";
        for (String statement : statements) {
            if (!statement.isBlank()) last = statement.trim();
        }
        // Seven characters is the length of "return ".
        if (last.toLowerCase(Locale.ROOT).startsWith("return ")) last = last.substring(7).trim();
        try {
            // Lowercasing makes names case-insensitive, so "Math.Sin" matches the lowercase keys
            // in identifier.
            Parser parser = new Parser(last.toLowerCase(Locale.ROOT));
            Node node = parser.parseTernary();
            parser.skipSpaces();
            // Leftover text means parsing stopped early; "1 2" stops after 1 and returns null
            // rather than a partial expression.
            if (parser.pos != parser.text.length()) return null;
            return new AnimationExpression(node);
        } catch (RuntimeException malformed) {
            return null;
        }
    }

    /** The expression times -1; null stays null. */
    public static AnimationExpression negated(AnimationExpression expression) {
        if (expression == null) return null;
        Node inner = expression.root;
        // The negation runs inside root, so a NaN result still becomes 0 in evaluate.
        return new AnimationExpression(time -> -inner.eval(time));
    }

    /** The value at the given animation time in seconds. */
    public double evaluate(float time) {
        double value = root.eval(time);
        // math.sqrt(-1) or math.ln(0) would give NaN or infinity; a keyframe gets 0 instead.
        return Double.isFinite(value) ? value : 0.0;
    }

    private static final class Parser {
        final String text;
        int pos;

        Parser(String text) {
            this.text = text;
        }

        void skipSpaces() {
            while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++;
        }

        /**
         * This matches a literal prefix with no token boundary, so callers must try longer tokens
         * first.
         */
        boolean eat(String token) {
            skipSpaces();
            if (text.startsWith(token, pos)) {
                pos += token.length();
                return true;
            }
            return false;
        }

        Node parseTernary() {
            // parseCoalesce consumes "??" before this method looks for "?", so "a ?? b" is never
            // read as a ternary.
            Node condition = parseCoalesce();
            if (eat("?")) {
                Node whenTrue = parseTernary();
                // Without ":" the false branch is 0; "q.anim_time > 1 ? 5" gives 0 before one
                // second and 5 after.
                Node whenFalse = eat(":") ? parseTernary() : t -> 0.0;
                return t -> condition.eval(t) != 0.0 ? whenTrue.eval(t) : whenFalse.eval(t);
            }
            return condition;
        }

        Node parseCoalesce() {
            Node left = parseOr();
            while (eat("??")) {
                Node l = left, r = parseOr();
                left = t -> {
                    double v = l.eval(t);
                    // Only a NaN left value falls through to the right side.
                    return Double.isNaN(v) ? r.eval(t) : v;
                };
            }
            return left;
        }

        Node parseOr() {
            Node left = parseAnd();
            while (eat("||")) {
                Node l = left, r = parseAnd();
                // Java's || skips the right side once the left is non-zero; the result is always 1
                // or 0.
                left = t -> (l.eval(t) != 0.0 || r.eval(t) != 0.0) ? 1.0 : 0.0;
            }
            return left;
        }

        Node parseAnd() {
            Node left = parseComparison();
            while (eat("&&")) {
                Node l = left, r = parseComparison();
                left = t -> (l.eval(t) != 0.0 && r.eval(t) != 0.0) ? 1.0 : 0.0;
            }
            return left;
        }

        Node parseComparison() {
            Node left = parseSum();
            while (true) {
                Node l = left;
                // Two-character operators come before "<" and ">" so "<=" is not split.
                // Comparisons chain left to right: "1 < 2 < 3" is (1 < 2) = 1, then 1 < 3 = 1.
                if (eat("<=")) { Node r = parseSum(); left = t -> l.eval(t) <= r.eval(t) ? 1.0 : 0.0; }
                else if (eat(">=")) { Node r = parseSum(); left = t -> l.eval(t) >= r.eval(t) ? 1.0 : 0.0; }
                else if (eat("==")) { Node r = parseSum(); left = t -> l.eval(t) == r.eval(t) ? 1.0 : 0.0; }
                else if (eat("!=")) { Node r = parseSum(); left = t -> l.eval(t) != r.eval(t) ? 1.0 : 0.0; }
                else if (eat("<")) { Node r = parseSum(); left = t -> l.eval(t) < r.eval(t) ? 1.0 : 0.0; }
                else if (eat(">")) { Node r = parseSum(); left = t -> l.eval(t) > r.eval(t) ? 1.0 : 0.0; }
                else return left;
            }
        }

        Node parseSum() {
            Node left = parseProduct();
            while (true) {
                Node l = left;
                // Left-associative: "5 - 2 - 1" is (5 - 2) - 1 = 2.
                if (eat("+")) { Node r = parseProduct(); left = t -> l.eval(t) + r.eval(t); }
                else if (eat("-")) { Node r = parseProduct(); left = t -> l.eval(t) - r.eval(t); }
                else return left;
            }
        }

        Node parseProduct() {
            Node left = parseUnary();
            while (true) {
                Node l = left;
                if (eat("*")) { Node r = parseUnary(); left = t -> l.eval(t) * r.eval(t); }
                else if (eat("/")) {
                    Node r = parseUnary();
                    left = t -> {
                        double d = r.eval(t);
                        // Division by zero gives 0 rather than infinity.
                        return d == 0.0 ? 0.0 : l.eval(t) / d;
                    };
                }
                else return left;
            }
        }

        Node parseUnary() {
            // Unary operators bind tighter than products, so "-2 * 3" is (-2) * 3.
            if (eat("-")) { Node n = parseUnary(); return t -> -n.eval(t); }
            if (eat("+")) return parseUnary();
            if (eat("!")) { Node n = parseUnary(); return t -> n.eval(t) == 0.0 ? 1.0 : 0.0; }
            return parsePrimary();
        }

        Node parsePrimary() {
            skipSpaces();
            if (eat("(")) {
                // Parentheses restart at the lowest precedence.
                Node inner = parseTernary();
                expect(")");
                return inner;
            }
            if (pos >= text.length()) throw new IllegalArgumentException("unexpected end");
            char c = text.charAt(pos);
            // A literal may start with a dot (".5"); its sign comes from parseUnary.
            if (Character.isDigit(c) || c == '.') {
                int start = pos;
                while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) pos++;
                if (pos < text.length() && text.charAt(pos) == 'f') pos++;
                // The replace drops the f suffix consumed just above: "2.5f" parses as 2.5.
                double value = Double.parseDouble(text.substring(start, pos).replace("f", ""));
                return t -> value;
            }
            if (Character.isLetter(c) || c == '_') {
                int start = pos;
                // Dots are part of a name, so "query.anim_time" is one identifier.
                while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos))
                        || text.charAt(pos) == '_' || text.charAt(pos) == '.')) pos++;
                String name = text.substring(start, pos);
                List<Node> args = new ArrayList<>();
                if (eat("(")) {
                    // An empty argument list such as "math.pi()" is allowed.
                    if (!eat(")")) {
                        do {
                            args.add(parseTernary());
                        } while (eat(","));
                        expect(")");
                    }
                }
                return identifier(name, args);
            }
            throw new IllegalArgumentException("unexpected '" + c + "'");
        }

        void expect(String token) {
            if (!eat(token)) throw new IllegalArgumentException("expected " + token);
        }
    }

    private static Node identifier(String name, List<Node> args) {
        // The short prefixes "q." and "m." become "query." and "math.".
        String key = name.startsWith("q.") ? "query." + name.substring(2)
                : name.startsWith("m.") ? "math." + name.substring(2)
                : name;
        // Missing arguments evaluate to 0 and extra ones are ignored, so math.pow(2) is 2^0 = 1.
        Node a = args.size() > 0 ? args.get(0) : t -> 0.0;
        Node b = args.size() > 1 ? args.get(1) : t -> 0.0;
        Node c = args.size() > 2 ? args.get(2) : t -> 0.0;
        return switch (key) {
            case "query.anim_time", "query.life_time" -> t -> t;
            case "math.pi" -> t -> Math.PI;
            case "true" -> t -> 1.0;
            case "false" -> t -> 0.0;
            case "math.abs" -> t -> Math.abs(a.eval(t));
            // Degrees as in Molang: math.sin(90) is 1, and math.sin(query.anim_time * 360) runs
            // one cycle per second.
            case "math.sin" -> t -> Math.sin(Math.toRadians(a.eval(t)));
            case "math.cos" -> t -> Math.cos(Math.toRadians(a.eval(t)));
            // Inverse functions answer in degrees: math.asin(1) is 90.
            case "math.asin" -> t -> Math.toDegrees(Math.asin(a.eval(t)));
            case "math.acos" -> t -> Math.toDegrees(Math.acos(a.eval(t)));
            case "math.atan" -> t -> Math.toDegrees(Math.atan(a.eval(t)));
            case "math.atan2" -> t -> Math.toDegrees(Math.atan2(a.eval(t), b.eval(t)));
            case "math.sqrt" -> t -> Math.sqrt(a.eval(t));
            case "math.exp" -> t -> Math.exp(a.eval(t));
            case "math.ln" -> t -> Math.log(a.eval(t));
            case "math.pow" -> t -> Math.pow(a.eval(t), b.eval(t));
            case "math.floor" -> t -> Math.floor(a.eval(t));
            case "math.ceil" -> t -> Math.ceil(a.eval(t));
            // Math.round rounds halves up: 2.5 gives 3, -2.5 gives -2.
            case "math.round" -> t -> Math.round(a.eval(t));
            // The cast truncates toward zero: -2.7 gives -2.
            case "math.trunc" -> t -> (double) (long) a.eval(t);
            case "math.min" -> t -> Math.min(a.eval(t), b.eval(t));
            case "math.max" -> t -> Math.max(a.eval(t), b.eval(t));
            case "math.mod" -> t -> {
                double d = b.eval(t);
                // Java's % keeps the dividend's sign: math.mod(-7, 3) is -1.
                return d == 0.0 ? 0.0 : a.eval(t) % d;
            };
            // Arguments are value, min, max: math.clamp(5, 0, 3) is max(0, min(3, 5)) = 3.
            case "math.clamp" -> t -> Math.max(b.eval(t), Math.min(c.eval(t), a.eval(t)));
            case "math.lerp" -> t -> {
                double from = a.eval(t);
                // The factor is not clamped: math.lerp(0, 10, 0.25) is 2.5.
                return from + (b.eval(t) - from) * c.eval(t);
            };
            case "math.hermite_blend" -> t -> {
                double x = a.eval(t);
                // Smoothstep curve: 0.5 gives 0.75 - 0.25 = 0.5.
                return 3 * x * x - 2 * x * x * x;
            };
            // Unknown names, variables and other queries all evaluate to 0.
            default -> t -> 0.0;
        };
    }
}
