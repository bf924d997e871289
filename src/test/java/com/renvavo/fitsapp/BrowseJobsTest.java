package com.renvavo.fitsapp;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.view.View;

public class BrowseJobsTest extends AppTestBase {
    @Test
    public void probe() {
        launch();
        System.out.println("TEXTS " + texts(activity));
        View coat = view(activity, "home_coat");
        System.out.println("coat " + coat);
        assertTrue(true);
    }
}
