package com.evbetor.app.ui.bookdetail;

import android.support.v7.app.AppCompatActivity;

public class BookDetailActivity extends AppCompatActivity {
}
