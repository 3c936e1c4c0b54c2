package weldetix.tapfreaks.net.Beans;

import java.util.ArrayList;

public class SupportBean {
    // FAQ topics: titles (two copies for the adapter) and their ids
    public static ArrayList<String> supportList = new ArrayList<String>();
    public static ArrayList<String> supportList2 = new ArrayList<String>();
    public static String[] faqCat;
    // questions and answers shown on the service detail screens
    public static ArrayList<String> supportList3 = new ArrayList<String>();
    public static ArrayList<String> supportList4 = new ArrayList<String>();
    // questions and answers of the selected FAQ topic
    public static ArrayList<String> faqCatID = new ArrayList<String>();
    public static ArrayList<String> faqCatTile = new ArrayList<String>();
}
