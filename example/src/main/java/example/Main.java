package example;

import host.Host;
import host.VisualLog;

/**
 * Plays the host game's part: loads the folders (core data, the libraries, the parent mod, this
 * mod) the way the game does, then runs every job and prints one line each with what came back.
 */
public class Main {
    public static void main(String[] args) {
        Host.load();
        CampaignJobs.run();
        HullModJobs.run();
        SystemJobs.run();
        WeaponJobs.run();
        ProjectileJobs.run();
    }

    /** One line of output for a job. */
    static void line(String job, String text) {
        System.out.println(job + " " + text);
    }

    /** How many visual-log entries of a kind were recorded. */
    static int seen(String kind) {
        return VisualLog.count(kind);
    }
}
