/*
 * Lists the resource kinds a feedback request can name, each with a fixed int code. Gson writes
 * each constant as its code in string form, such as "21", while getValue and findByValue convert
 * between the constant and the int.
 */
package hippo.api.turing.writing;

import com.google.gson.annotations.SerializedName;

public enum ArtFBResourceType
{
  @SerializedName("0")
  Unknown(0), 
  @SerializedName("1")
  WritingRecord(1), 
  @SerializedName("2")
  WritingVersion(2), 
  @SerializedName("3")
  RewriteRecord(3), 
  @SerializedName("4")
  Conversation(4), 
  @SerializedName("21")
  EssayCorrect(21);
  
  private final int value;
  
  private ArtFBResourceType(int value)
  {
    this.value = value;
  }
  








  
  public int getValue()
  {
    return this.value;
  }
  






  
  /**
   * Codes 0 to 4 and 21 map to constants, and any other code, such as 5 or 20, returns null, so
   * callers must check the result.
   */
  public static ArtFBResourceType findByValue(int value)
  {
    switch (value) {
    case 0: 
      return Unknown;
    case 1: 
      return WritingRecord;
    case 2: 
      return WritingVersion;
    case 3: 
      return RewriteRecord;
    case 4: 
      return Conversation;
    case 21: 
      return EssayCorrect;
    }
    return null;
  }
}
