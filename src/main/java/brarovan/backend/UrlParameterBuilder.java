/*
 * Collects keys with one or more values, in insertion order, and renders them as a query string:
 * values of one key are joined by commas and pairs by "&". Keys and values go in as given, with no
 * escaping, so a value that contains "&", "=" or "," changes how the server splits the query.
 */
package brarovan.backend;

import java.util.ArrayList;

public class UrlParameterBuilder {
   private ArrayList<KeyValuesHolder> mParameters;

   public UrlParameterBuilder(){
      mParameters = new ArrayList<>();
   }

   /**
    * Returns a fresh builder each time, so no state is shared between callers.
    */
   public static UrlParameterBuilder getInstance(){
      return new UrlParameterBuilder();
   }

   public UrlParameterBuilder addKeyValue(String key, String valueString){
      mParameters.add(new KeyValuesHolder(key, valueString));
      return this;
   }
   /**
    * The given list becomes the stored value list itself, so later changes to it by the caller
    * show up in the rendered string.
    */
   public UrlParameterBuilder addKeyValues(String key, ArrayList valueString){
      mParameters.add(new KeyValuesHolder(key, valueString));
      return this;
   }
   public UrlParameterBuilder addKeyValues(String key, String[] valueStrings){
      mParameters.add(new KeyValuesHolder(key, valueStrings));
      return this;
   }

   /**
    * Renders the query with a leading "?". For example, addKeyValue("page","2") then
    * addKeyValues("ids", {"4","7"}) gives "?page=2&ids=4,7". With no parameters the result is just
    * "?", and an empty value list renders as "key=".
    */
   public String getParametersString(){
      String params = "?";
      int count = 0;
      for(KeyValuesHolder parameter : mParameters){
         params += parameter.mKey+"=";
         for (int i = 0; i < parameter.mValues.size(); i++) {
            if(i == (parameter.mValues.size() -1)){
               params += parameter.mValues.get(i);
            } else {
               params += parameter.mValues.get(i)+",";
            }
         }
         count++;
         // The count check puts "&" only between pairs, never after the last one.
         if(count != mParameters.size()) {
            params += "&";
         }
      }
      return params;
   }
   /**
    * Same rendering as getParametersString with call placed before the "?". For example, "users"
    * with the pairs above gives "users?page=2&ids=4,7".
    */
   public String getCallWithParameters(String call){
      String params = call+"?";
      int count = 0;
      for(KeyValuesHolder parameter : mParameters){
         params += parameter.mKey+"=";
         for (int i = 0; i < parameter.mValues.size(); i++) {
            if(i == (parameter.mValues.size() -1)){
               params += parameter.mValues.get(i);
            } else {
               params += parameter.mValues.get(i)+",";
            }
         }
         count++;
         if(count != mParameters.size()) {
            params += "&";
         }
      }
      return params;
   }

   /**
    * A non-static inner class, so each holder keeps a reference to the builder that created it.
    */
   private class KeyValuesHolder {
      public String mKey;
      public ArrayList<String> mValues;

      public KeyValuesHolder(String key, String valueString){
         mKey = key;
         mValues = new ArrayList<>();
         mValues.add(valueString);
      }

      public KeyValuesHolder(String key, ArrayList<String> valuesString){
         mKey = key;
         mValues = valuesString;
      }
      public KeyValuesHolder(String key, String[] valueStrings){
         mKey = key;
         mValues = new ArrayList<>();
         for (String value : valueStrings) {
            mValues.add(value);
         }
      }
   }
}
