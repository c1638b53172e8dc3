/*
 * Checks the shelf manager activity's multi-select. Select-all and cancel-all swap which toolbar
 * menu item is visible and change the delete button's count. Deleting removes only the ticked
 * books from the repository. Three books are shelved locally through the base class before the
 * activity is built, so the list opens with three rows.
 */
package com.evbetor.app.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;

import com.evbetor.app.R;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.ui.bookshelf.manager.BookshelfManagerActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ManagerTest extends ShelfTestBase {

  @Test
  public void managerSelectsAllCancelsAndDeletesExactlyTheSelectedBooks() {
    shelve(1, "甲", null);
    shelve(2, "乙", null);
    shelve(3, "丙", null);
    BookshelfManagerActivity activity = Robolectric.buildActivity(BookshelfManagerActivity.class).setup().get();
    View root = activity.getWindow().getDecorView();
    RecyclerView list = list(root, R.id.bookshelf_manager_list, 3);
    Menu menu = ((Toolbar) root.findViewById(R.id.toolbar)).getMenu();

    menu.performIdentifierAction(R.id.bookshelf_manager_select_all, 0);
    assertEquals("删除(3)", text(root, R.id.bookshelf_manager_delete));
    assertFalse(menu.getItem(0).isVisible());
    assertTrue(menu.getItem(1).isVisible());
    menu.performIdentifierAction(R.id.bookshelf_manager_cancel_all, 0);
    assertEquals("删除", text(root, R.id.bookshelf_manager_delete));
    assertTrue(menu.getItem(0).isVisible());

    // The middle row's id is recorded before rows 0 and 2 are ticked, so after the delete the
    // single remaining book must carry this id.
    long kept = list.getAdapter().getItemId(1);
    touch(list, 0, false);
    touch(list, 2, false);
    // Reads the checkbox through child index 2. This relies on all three rows being laid out in
    // adapter order with no scrolling.
    assertTrue(((CheckBox) list.getChildAt(2).findViewById(R.id.book_item_checkbox)).isChecked());
    assertEquals("删除(2)", text(root, R.id.bookshelf_manager_delete));
    root.findViewById(R.id.bookshelf_manager_delete).performClick();
    // The delete is awaited by polling the list down to one row before the repository is queried.
    list(root, R.id.bookshelf_manager_list, 1);
    List<Book> shelf = repository.getBooks().blockingFirst();
    assertEquals(1, shelf.size());
    assertEquals(kept, shelf.get(0).id);
    // With nothing selected after the delete, the button shows no count.
    assertEquals("删除", text(root, R.id.bookshelf_manager_delete));
  }
}
