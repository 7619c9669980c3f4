/*
 * Static table from each Course to the activity classes for its practise and sentence practise
 * screens, filled once when the class loads. WORD and ENGLISH have both classes. PINYIN has only a
 * practise activity, so its sentencePractiseActivityClass is null. getConfig returns null for a
 * course with no entry.
 */
package xyz.alvevik.yuyiapp.common;

import java.util.HashMap;
import java.util.Map;

import xyz.alvevik.yuyiapp.ChinesePractiseActivity;
import xyz.alvevik.yuyiapp.ChineseSentencePractiseActivity;
import xyz.alvevik.yuyiapp.EnglishPractiseActivity;
import xyz.alvevik.yuyiapp.EnglishSentencePractiseActivity;
import xyz.alvevik.yuyiapp.PinyinPractiseActivity;
import xyz.alvevik.yuyiapp.model.enums.Course;

public class CourseConfig{
  public Class<?> practiseActivityClass;
  public Class<?> sentencePractiseActivityClass;


  public static Map<Course, CourseConfig> configs = new HashMap<>();

  static{
    CourseConfig cw = new CourseConfig();
    cw.sentencePractiseActivityClass = ChineseSentencePractiseActivity.class;
    cw.practiseActivityClass = ChinesePractiseActivity.class;
    configs.put(Course.WORD, cw);

    CourseConfig ce = new CourseConfig();
    ce.sentencePractiseActivityClass = EnglishSentencePractiseActivity.class;
    ce.practiseActivityClass = EnglishPractiseActivity.class;
    configs.put(Course.ENGLISH, ce);

    CourseConfig cp = new CourseConfig();
    cp.practiseActivityClass = PinyinPractiseActivity.class;
    configs.put(Course.PINYIN, cp);
  }

  public static CourseConfig getConfig(Course course){
    return configs.get(course);
  }
}
