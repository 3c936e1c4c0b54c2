/*
 * Empty class with no fields or methods, so instances carry no data.
 */
package weldetix.tapfreaks.net.Beans;

public class CardViewBean {
}
