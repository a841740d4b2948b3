/*
 * Parses an equation string that may contain display symbols for minus, divide and times. Each
 * character is mapped to its ASCII operator, and the result is split at the first '=' into a left
 * and a right side.
 */
package com.miredor.mathtsumex;

import java.util.HashMap;
import java.util.Map;

public class MathEquation {

    private final String TAG = MathEquation.class.getSimpleName();
    private String equation;
    private String left;
    private String right;


    /**
     * The input must contain '='. Without one, split returns a single element and values[1] throws
     * ArrayIndexOutOfBoundsException. For example, "3×4=12" normalizes to "3*4=12", giving left
     * "3*4" and right "12"; the limit 2 keeps any further '=' in the right side.
     */
    public MathEquation(String eq) {
        equation = normalize(eq);
        String[] values = equation.split("=", 2);
        left = values[0];
        right = values[1];
    }


    public String getEquation() {
        return equation;
    }

    public void setEquation(String equation) {
        this.equation = equation;
    }

    public String getLeft() {
        return left;
    }

    public void setLeft(String left) {
        this.left = left;
    }

    public String getRight() {
        return right;
    }

    public void setRight(String right) {
        this.right = right;
    }

    /**
     * Returns the index of the first '=' in the normalized string, or -1 if setEquation later
     * stored a string without one.
     */
    public int getEqualSignPoistion () {
        return equation.indexOf("=");
    }

    private String normalize(String question) {
        String textQuestion = "";
        for (int i = 0; i < question.length(); ++i) {
            // Takes one UTF-16 unit at a time; this is enough because each mapped symbol is a
            // single unit.
            String s = question.substring(i, i+1);
            s = textFromSymbol(s);
            textQuestion = textQuestion + s;
        }
        return textQuestion;
    }

    /**
     * Rebuilds the map on every call. Characters that are not in the map, such as digits, come
     * back unchanged.
     */
    private String textFromSymbol (String symbol) {
        Map<String, String> symbolMap = new HashMap<String,String> ();
        symbolMap.put("+", "+");
        symbolMap.put("\u2212", "-");
        symbolMap.put("\u00F7", "/");
        symbolMap.put("\u00D7", "*");
        symbolMap.put("=", "=");
        String text = symbolMap.get(symbol);
        if (text == null) {
            return  symbol;
        } else {
            return text;
        }
    }

    /**
     * Reverse of textFromSymbol, turning ASCII operators into display symbols and leaving other
     * characters unchanged.
     */
    private String convertToSymbol (String text) {
        Map<String, String> textMap = new HashMap<String,String> ();
        textMap.put("+", "+");
        textMap.put("-", "\u2212");
        textMap.put("/", "\u00F7");
        textMap.put("*", "\u00D7");
        textMap.put("=", "=");
        String symbol = textMap.get(text);
        if (symbol == null) {
            return  text;
        } else {
            return symbol;
        }
        
    }

}
