package app.quiz;

/**
 * One line of the leaders: the player's name, the chapter reached as text and the image of the
 * place.
 */
public class LeaderEntry {
    public final String name;
    public final String place;
    public final int picture;

    public LeaderEntry(String name, String place, int picture) {
        this.name = name;
        this.place = place;
        this.picture = picture;
    }
}
