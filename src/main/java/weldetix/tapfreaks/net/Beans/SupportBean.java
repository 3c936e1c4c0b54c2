package weldetix.tapfreaks.net.Beans;

import java.util.ArrayList;

/**
 * Static lists. Their contents stay for the life of the process until a loader clears or refills
 * them.
 */
public class SupportBean {
    // FAQ topics: titles (two copies for the adapter) and their ids
    public static ArrayList<String> supportList = new ArrayList<String>();
    public static ArrayList<String> supportListCopy = new ArrayList<String>();
    public static String[] faqCat;
    // questions and answers shown on the service detail screens
    public static ArrayList<String> serviceFaqQuestions = new ArrayList<String>();
    public static ArrayList<String> serviceFaqAnswers = new ArrayList<String>();
    // questions and answers of the selected FAQ topic
    public static ArrayList<String> faqQuestions = new ArrayList<String>();
    public static ArrayList<String> faqAnswers = new ArrayList<String>();
}
