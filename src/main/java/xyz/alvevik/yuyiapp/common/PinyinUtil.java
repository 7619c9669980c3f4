/*
 * Holds tables of pinyin initials and finals, with the tone-marked forms of each final. toDisplay
 * uses them to turn unmarked pinyin plus a tone number into marked text. Every entry goes into
 * charList and charConfigs when the class loads; only finals with tone marks also go into
 * charListForDisplayConfig. toDisplay searches that list from its end and marks the first entry
 * found in the text. The letter v stands for ü throughout.
 */
package xyz.alvevik.yuyiapp.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PinyinUtil {


  public static List<String> charList = new ArrayList<>();
  public static List<String> charListForDisplayConfig = new ArrayList<>();

  static Map<String, CharConfig> charConfigs = new HashMap<>();

  public static class CharConfig{
    /**
     * Marked forms for tones 1 to 4 at indexes 0 to 3. The field is null for initials.
     */
    public String[] displays;
  }

  static void addChar(String pinyin, String... displays){
    CharConfig config = new CharConfig();
    config.displays = displays;
    charConfigs.put(pinyin, config);
    charList.add(pinyin);
    charListForDisplayConfig.add(pinyin);
  }

  /**
   * Initials get no marked forms and stay out of charListForDisplayConfig, so toDisplay never
   * reads their null displays.
   */
  static void addChar(String pinyin){
    CharConfig config = new CharConfig();
    charConfigs.put(pinyin, config);
    charList.add(pinyin);
  }

  static{

    addChar("b");
    addChar("p");
    addChar("m");
    addChar("f");
    addChar("d");
    addChar("t");
    addChar("n");
    addChar("l");
    addChar("g");
    addChar("k");
    addChar("h");
    addChar("j");
    addChar("q");
    addChar("x");
    addChar("zh");
    addChar("ch");
    addChar("sh");
    addChar("r");
    addChar("z");
    addChar("c");
    addChar("s");
    addChar("y");
    addChar("w");

    addChar("a","ā","á","ǎ","à");
    addChar("o","ō","ó","ǒ","ò");
    addChar("e","ē","é","ě","è");
    addChar("i","ī","í","ǐ","ì");

    addChar("u","ū","ú","ǔ","ù");
    addChar("v","ǖ","ǘ","ǚ","ǜ");

    addChar("ai","āi","ái","ǎi","ài");
    addChar("ei","ēi","éi","ěi","èi");
    addChar("ui","uī","uí","uǐ","uì");
    addChar("ao","āo","áo","ǎo","ào");
    addChar("ou","ōu","óu","ǒu","òu");
    addChar("iu","iū","iú","iǔ","iù");
    addChar("ie","iē","ié","iě","iè");
    addChar("ve","üē","üé","üě","üè");
    addChar("er","ēr","ér","ěr","èr");
    addChar("an","ān","án","ǎn","àn");
    addChar("en","ēn","én","ěn","èn");
    addChar("in","īn","ín","ǐn","ìn");
    addChar("un","ūn","ún","ǔn","ùn");
    addChar("vn","ǖn","ǘn","ǚn","ǜn");
    addChar("ang","āng","áng","ǎng","àng");
    addChar("eng","ēng","éng","ěng","èng");
    addChar("ing","īng","íng","ǐng","ìng");
    addChar("ong","ōng","óng","ǒng","òng");

    // Moves i, u and v to the front; the search runs from the end, so they are tried last
    // and "jia" is marked on the a.
    charListForDisplayConfig.remove("i");
    charListForDisplayConfig.add(0, "i");
    charListForDisplayConfig.remove("u");
    charListForDisplayConfig.add(0, "u");
    charListForDisplayConfig.remove("v");
    charListForDisplayConfig.add(0, "v");
  }

  /**
   * tone is 0 to 4. Tone 0 returns the text unmarked, with every v shown as ü, while 1 to 4 index
   * the marked forms.
   */
  public static String toDisplay(String pinyin, int tone){

    if (tone == 0){
      return pinyin.replace("v", "ü");
    }

    // Later entries are longer finals, so they are tried first: "zhang" with tone 4 matches "ang"
    // before "an" or "a" and gives "zhàng". Likewise "gui" matches "ui" and gives "guì" for tone
    // 4.
    for (int i = charListForDisplayConfig.size() - 1; i >=0 ; i--) {
      String c = charListForDisplayConfig.get(i);
      CharConfig config = charConfigs.get(c);

      if (pinyin.contains(c)){
        // Only the matched final is marked, so "lv" with tone 3 falls through to "v" and gives
        // "lǚ". With no match the text comes back unchanged.
        pinyin = pinyin.replace(c, config.displays[tone - 1]);
        break;
      }
    }

    return pinyin;
  }
}
