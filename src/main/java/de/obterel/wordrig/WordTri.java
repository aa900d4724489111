package de.obterel.wordrig;

import com.badlogic.gdx.Gdx;

import de.obterel.wordrig.languages.LocalizedLanguage;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class WordTri {

    private int depth;
    private int maxDepth;

    private Map<Character, WordTri> children;

    private List<String> words;

    private List<String> result;

    /**
     * Children exist only below maxDepth.
     */
    public WordTri(int depth, int maxDepth){
        this.depth = depth;
        this.maxDepth = maxDepth;
        if (depth < maxDepth) {
            children = new HashMap<Character,WordTri>();
        } else children = null;
        // Only the depth-0 node has a result list, so contains(String) and getMatches are only
        // usable on the root.
        if (depth == 0) result = new LinkedList<String>();
        words = new LinkedList<String>();
    }

    public void add(String word){
        // The word is kept in this node when its length is at least depth-1; otherwise it goes to
        // the child for its character at this depth.
        if (word.length() >= depth-1) {
            words.add(word);
            return;
        }
        Character ch = word.charAt(depth);
        WordTri child = children.get(ch);
        if (child == null) {
            child = new WordTri(depth+1, maxDepth);
            children.put(ch, child);
        }
        child.add(word);
    }

    public String contains(String word) {
        contains(word, result);
        if (result.isEmpty()) return null;
        // Logs every match before returning the first one.
        for (String res : result) Gdx.app.log("word", res);
        return result.get(0);
    }

    public List<String> getMatches(String word) {
        contains(word, result);
        return result;
    }

    public void contains(String word, List<String> result) {
        result.clear();
        // A '.' marks a wildcard.
        boolean isPattern = word.contains(".");
        contains(word, isPattern, result);
    }

    /**
     * Get list of matches for given word. The list is added to result. Doesn't clear result before adding matches.
     * @param word pattern to check
     * @param isPattern true if word is a pattern containing wildcards
     * @param result list to add matches to
     */
    public void contains(String word, boolean isPattern, List<String> result) {
        if (word.length() >= depth - 1) {
            wordInList(word, isPattern, result);
            return;
        }
        Character ch = word.charAt(depth);
        // A wildcard at this depth searches every child. Otherwise only the child for that
        // character is searched, and a missing child means no matches.
        if (ch == '.') {
            for (WordTri child : children.values()) {
                child.contains(word, isPattern, result);
            }
        } else {
            WordTri child = children.get(ch);
            if (child == null) return;
            child.contains(word, isPattern, result);
        }
    }

    /**
     * Calculate matches of word in list
     * @param pattern     pattern to search, may contain wildcards
     * @param isPattern true if word is a pattern containing wildcards
     * @param result list to add matches to. Will not be cleared before adding matches
     */
    private void wordInList(String pattern, boolean isPattern, List<String> result) {
        if (isPattern) {
            for (String word : words) {
                if (LocalizedLanguage.matches(pattern, word)) result.add(word);
            }
        } else {
            // An exact hit adds the word once, even if it is stored more than once.
            if (words.contains(pattern)) result.add(pattern);
        }
    }


}
