/*
 * Keeps up to 15 recent search words in insertion order, oldest first, and mirrors them to
 * recent_word.json in the directory given to the first getInstance call. The constructor loads the
 * file once; putWord and clear change the list and then rewrite the whole file.
 */
package com.valdavik.bean;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class SearchHistory {
    /**
     * Later calls ignore their dir argument and return the existing instance.
     */
    public static SearchHistory getInstance(File dir){
        if (searchHistory == null)
            searchHistory = new SearchHistory(dir);
        return searchHistory;
    }
    private File dir ;
    private SearchHistory(File dir){
        this.dir = dir;
        getRecentWord();
    }
    private static SearchHistory searchHistory = null;


    private ArrayList<String> arrayList = new ArrayList<>();
    public void putWord(String word){
        if (arrayList == null){
            arrayList = new ArrayList<>();
        }
        // A repeated word moves to the end instead of appearing twice.
        if (arrayList.contains(word))
            arrayList.remove(word);
        arrayList.add(word);
        // With 15 words stored, adding a 16th drops index 0, the oldest.
        if (arrayList.size() > 15)
            arrayList.remove(0);
        saveRecentWord();
    }
    public void clear(){
        arrayList.clear();
        saveRecentWord();
    }
    public ArrayList<String> getArrayList() {
        return arrayList;
    }
    /**
     * Reads recent_word.json. If the file is missing or empty, the list stays empty.
     */
    private void getRecentWord(){
        File file = new File(dir,"recent_word.json");

        Scanner in = null;
        try {
            in = new Scanner(file);
            // The \\A delimiter makes next() yield the entire file as one token.
            String result = in.useDelimiter("\\A").next();
            Gson gson = new Gson();
            arrayList = gson.fromJson(result, new TypeToken<ArrayList<String>>() {
            }.getType());
        }
        catch (FileNotFoundException | NoSuchElementException e){
        }
        finally {
            if (in != null)
                in.close();
        }
    }

    private void saveRecentWord(){
        File file = new File(dir,"recent_word.json");
        String result = (new Gson()).toJson(arrayList);
        PrintWriter out = null;
        try {
            // Rewrites the file in full; a failure to open it is only logged.
            out = new PrintWriter(file);
            out.print(result);

        } catch (FileNotFoundException e) {
            Log.d("Cart result","file not found");
        }finally {
            if (out != null)
                out.close();
        }
    }
}
