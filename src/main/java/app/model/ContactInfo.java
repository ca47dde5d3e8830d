/*
 * Mutable holder for a contact's title, image URL and two uuids.
 */
package app.model;

public class ContactInfo {
    public String title;
    public String imageUrl;
    public String contactUuid;
    public String sessionUuid;
}
