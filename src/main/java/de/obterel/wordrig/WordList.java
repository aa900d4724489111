package de.obterel.wordrig;

import de.obterel.wordrig.languages.LocalizedLanguage;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Flat word list: exact lookups use List.contains, and wildcard patterns scan every word.
 */
public class WordList {
    private List<String> words;

    private List<String> result;

    public WordList(){
        this.words = new ArrayList<String>();
        this.result = new LinkedList<String>();
    }

    /**
     * The given list is stored as is, so later changes to it show up in lookups.
     */
    public WordList(List<String> wordList) {
        this.words = wordList;
        this.result = new LinkedList<String>();
    }

    public void add(String word){
        words.add(word);
    }

    /**
     * Every lookup clears and refills the one shared result list, so a list returned by getMatches
     * changes on the next call.
     */
    public String contains(String word) {
        contains(word, result);
        if (result.isEmpty()) return null;
        return result.get(0);
    }

    public List<String> getMatches(String word) {
        contains(word, result);
        return result;
    }

    public void contains(String word, List<String> result) {
        result.clear();
        // A '.' marks a wildcard, so any word containing a dot is matched as a pattern.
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
        wordInList(word, isPattern, result);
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
            // An exact hit adds the word once, even if the list holds it several times.
            if (words.contains(pattern)) result.add(pattern);
        }
    }
}
