/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.solbetor.birdapp.ui.community.activity;

public class CommunityKongActivity {
}
