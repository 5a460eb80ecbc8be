/*
 * Drives CategoryPresenter against the server that the StandIn rule provides and checks what each
 * command hands its view. The commands cover loading from the server or from the local cache,
 * lookup by id or by badge, saving with its limit, deleting, and the error texts. Results may
 * arrive after the call returns, so each test collects them in a Seen and waits. A presenter
 * refuses a new command while one is running, and takes commands again once that one has delivered
 * a result or an error. The cache written by a server load is what later presenters without a user
 * read.
 */
package category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.callback.FlagCallback;
import app.callback.ItemCallback;
import app.callback.ObjectCallback;
import app.callback.ToggleCallback;
import app.database.CategoryDao;
import app.deadline.Category;
import app.deadline.DeadlineList;
import app.deadline.DeadlineRef;
import app.deadline.User;
import app.quavovel.service.QuavovelServiceWrapper;
import mellalix.it.quavovel.R;
import mellalix.it.quavovel.StandIn;

@RunWith(RobolectricTestRunner.class)
public class CategoryPresenterTest {

    @Rule
    public StandIn standIn = new StandIn();

    private Context context;
    private User user;

    /** What the presenter hands its view: the list, the category, the flag, or "text:" and the error. */
    static class Seen implements ObjectCallback, ItemCallback, FlagCallback, ToggleCallback {
        /**
         * Null until a callback fires, which is what await waits for; a later callback overwrites
         * an earlier value.
         */
        Object result;

        public void onText(String note) { result = "text:" + note; }
        public void onObject(DeadlineList item) { result = item; }
        public void onItem(Category item) { result = item; }
        public void onFlag(boolean val) { result = val; }
        public void onToggle(boolean val) { result = val; }

        /**
         * Blocks the test until some callback has set result, then returns whatever was stored
         * last.
         */
        Object await() {
            StandIn.waitUntil(() -> result != null);
            return result;
        }
    }

    /**
     * Renders each category as id, label, colour and deadline count separated by spaces, each
     * ending in ";", e.g. "1 CA 4CAF50 3;". The cast through the raw Iterable lets the loop read
     * items as categories.
     */
    static String describe(DeadlineList list) {
        StringBuilder s = new StringBuilder();
        for (Category c : (Iterable<Category>) (Iterable) list.items)
            s.append(c.id).append(' ').append(c.label).append(' ').append(c.color).append(' ').append(c.deadlineCount).append(';');
        return s.toString();
    }

    @Before
    public void login() {
        context = RuntimeEnvironment.getApplication();
        user = StandIn.storeAccount(context, StandIn.EMAIL, StandIn.PASSWORD);
    }

    /**
     * Saves through a fresh presenter for the logged-in user. Returns the flag passed back (true
     * on success in these tests) or "text:" followed by the error.
     */
    private Object save(Category category) {
        Seen seen = new Seen();
        new CategoryPresenter(context, user).saveCategory(category, seen);
        return seen.await();
    }

    @Test
    public void aServerLoadIsCachedWithTheServerIdsAndReadBackWholeByIdAndByBadge() {
        // A colour with leading zeros goes through the integer column and comes back padded.
        DeadlineRef ref = new DeadlineRef();
        // The wrapper takes the user id in code and the token in label; the category is added on
        // the server only, so only a server load brings it into the cache.
        ref.code = user.id;
        ref.label = user.token;
        ref.category = new Category(0, 0, user.id, "Banca", "BA", "003366", 0);
        QuavovelServiceWrapper.insertCategoria(context, ref);

        Seen server = new Seen();
        // true asks the server and needs the user; the added category comes back as server id 4,
        // after the three seeded ones.
        new CategoryPresenter(context, user).loadAllCategories(true, server);
        assertEquals("1 CA 4CAF50 3;2 AU 2196F3 1;3 SA F44336 1;4 BA 003366 0;", describe((DeadlineList) server.await()));
        Seen cached = new Seen();
        // false reads the cache only, so no user is needed; getting the same four rows back shows
        // the server load was stored whole, counts and padded colour included.
        new CategoryPresenter(context, null).loadAllCategories(false, cached);
        assertEquals("1 CA 4CAF50 3;2 AU 2196F3 1;3 SA F44336 1;4 BA 003366 0;", describe((DeadlineList) cached.await()));

        // By server id, as the notification asks, and by badge text and colour, as the form asks.
        Seen byId = new Seen();
        // Server id 2 is the category labelled AU, and its name is read back from the cache.
        new CategoryPresenter(context, null).loadCategory(2, byId);
        assertEquals("Auto", ((Category) byId.await()).name);
        Seen byBadge = new Seen();
        // Only label and colour are filled in the probe; it matches the cached BA/003366 row,
        // which has server id 4.
        new CategoryPresenter(context, null).findCategory(new Category(0, 0, 0, "", "BA", "003366", 0), byBadge);
        assertEquals(4, ((Category) byBadge.await()).id);
        Seen unknownId = new Seen();
        // No cached row has id 99, so onText fires and await returns a String.
        new CategoryPresenter(context, null).loadCategory(99, unknownId);
        assertTrue(unknownId.await() instanceof String);
        Seen unknownBadge = new Seen();
        // Same label BA, but a colour no BA row has: the match needs both, so nothing is found.
        new CategoryPresenter(context, null).findCategory(new Category(0, 0, 0, "", "BA", "F44336", 0), unknownBadge);
        assertTrue(unknownBadge.await() instanceof String);

        // An empty server list empties the cache and is still handed on.
        for (int id = 1; id <= 4; id++) {
            // Deletes ids 1 to 4 on the server, reusing ref for the credentials.
            ref.category = new Category(id, 0, 0, null, null, null, 0);
            QuavovelServiceWrapper.deleteCategoria(context, ref);
        }
        Seen empty = new Seen();
        new CategoryPresenter(context, user).loadAllCategories(true, empty);
        assertEquals("", describe((DeadlineList) empty.await()));
        // The cache is cleared as well, not left holding the previous four rows.
        assertEquals(0, new CategoryDao(context).getAll().items.size());
    }

    @Test
    public void aCommandRefusedWhileALoadRunsLeavesTheLoadItsViewAndLaterCommandsRun() {
        CategoryPresenter presenter = new CategoryPresenter(context, user);
        DeadlineList[] loaded = new DeadlineList[1];
        // Starts a server load and, without waiting for it, sends a second command to the same
        // presenter.
        presenter.loadAllCategories(true, new ObjectCallback() {
            public void onObject(DeadlineList list) { loaded[0] = list; }
            public void onText(String note) { }
        });
        String[] refused = new String[1];
        presenter.loadCategory(1, new ItemCallback() {
            public void onItem(Category item) { }
            public void onText(String note) { refused[0] = note; }
        });
        // The refusal arrives through the refused command's own onText before the load ends, and
        // it does not cancel the load.
        assertEquals("RequestCommand is busy", refused[0]);
        StandIn.waitUntil(() -> loaded[0] != null);
        // The seeded server holds three categories.
        assertEquals(3, loaded[0].items.size());

        Seen casa = new Seen();
        // Now that the load has delivered, the presenter takes a new command; category 1 is Casa.
        presenter.loadCategory(1, casa);
        assertEquals("Casa", ((Category) casa.await()).name);

        // With the list at hand the save goes straight to the server, which no longer answers.
        standIn.stop();
        Seen unanswered = new Seen();
        presenter.saveCategory(new Category(1, 0, user.id, "Casa", "CA", "4CAF50", 0), unanswered);
        // With no answer at all, the view gets the generic error text with no service message.
        assertEquals("text:Error for SaveCategoria", unanswered.await());
    }

    @Test
    public void saveKeepsTheLimitOfSixForNewOnesAndServerErrorsReachTheView() {
        // Three new categories on top of the three seeded ones reach six.
        assertEquals(true, save(new Category(0, 0, user.id, "Banca", "BA", "3F51B5", 0)));
        assertEquals(true, save(new Category(0, 0, user.id, "Scuola", "SC", "009688", 0)));
        assertEquals(true, save(new Category(0, 0, user.id, "Sport", "SP", "FF9800", 0)));
        // A fourth new one (id 0) is refused with the limit message; the server count of six below
        // shows it was not added.
        assertEquals("text:" + context.getString(R.string.MAX_CATEGORIES_REACHED),
                save(new Category(0, 0, user.id, "Viaggi", "VI", "9C27B0", 0)));
        // An existing category (id 1) can still be saved at six; this edit changes name, label and
        // badge.
        assertEquals(true, save(new Category(1, 0, user.id, "Casa e giardino", "CG", "4CAF50", 0)));
        DeadlineList onServer = (DeadlineList) QuavovelServiceWrapper.getAllCategorie(context, user.id, user.token);
        // Read straight from the server: six rows, with the edit applied to id 1.
        assertEquals(6, onServer.items.size());
        assertEquals("Casa e giardino", onServer.findById(1).name);

        Seen missing = new Seen();
        // The server's own message follows the generic text after "by service: ".
        new CategoryPresenter(context, user).deleteCategoryById(99, missing);
        assertEquals("text:Error for DeleteCategoria by service: Categoria non trovata", missing.await());

        User wrongToken = new User();
        wrongToken.id = user.id;
        wrongToken.token = "nope";
        Seen refused = new Seen();
        // A token the server rejects yields no list, and the view gets this text.
        new CategoryPresenter(context, wrongToken).loadAllCategories(true, refused);
        assertEquals("text:categorieEx is null for DoGetAllCategorie by service", refused.await());

        Seen noUser = new Seen();
        CategoryPresenter presenter = new CategoryPresenter(context, null);
        presenter.loadAllCategories(true, noUser);
        // Without a user the command fails before it reaches the server.
        assertEquals("text:user is null or not valid", noUser.await());
        // The error ended that command, so the next one runs.
        Seen next = new Seen();
        presenter.deleteCategoryById(1, next);
        assertEquals("text:user is null or not valid", next.await());

        // A delete the server never answers is an error too.
        standIn.stop();
        Seen unanswered = new Seen();
        new CategoryPresenter(context, user).deleteCategoryById(1, unanswered);
        assertEquals("text:Error for DeleteCategoria", unanswered.await());
    }
}
