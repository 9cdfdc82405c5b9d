/*
 * Holds one timer row as strings: an id, a title that TimerAdapter reads as seconds between
 * notifications, and a desc read as total minutes.
 */
package a3sat.databasedemo;

public class TmrList  {

    private String id;
    private String title;
    private String desc;



    // Getter and setter methods

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }



    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

}
