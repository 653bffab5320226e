package tech.talvetix.showcontrol.utils.inventories;

import java.util.List;
import java.util.function.Consumer;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

import tech.talvetix.showcontrol.utils.ItemBuilder;

/**
 * A {@link Menu} that paginates a list of entries: each entry becomes a clickable item in the
 * content area, and a navigation row appears at the bottom — first page, previous, "Page x/y",
 * next, last page. Subclasses only need to provide the entries (and, optionally, extra action
 * buttons via {@link #renderExtras(int)}).
 */
public abstract class PaginatedMenu extends Menu {

    /** One paginated entry: the item to show and what happens when it is clicked. */
    public record Entry(ItemStack item, Consumer<InventoryClickEvent> action) {}

    private final int pageRows;
    private int page = 0;

    /**
     * @param pageRows number of rows used for paginated entries (e.g. 4 for 36 entries per page)
     *                 The navigation row is added below them (slot {@code pageRows * 9}).
     */
    protected PaginatedMenu(int pageRows, Component title) {
        super(pageRows + 1, title);
        this.pageRows = pageRows;
    }

    /** Returns every entry shown by this menu, across all pages. */
    protected abstract List<Entry> getEntries();

    /**
     * Optional extra buttons rendered into the navigation row (slots 0..8 of the row, starting at
     * {@code navStart}). By default nothing extra is rendered.
     */
    protected void renderExtras(int navStart) {
        // optional
    }

    @Override
    protected final void render() {
        List<Entry> entries = getEntries();
        int entriesPerPage = pageRows * 9;
        // Integer division gives the zero-based last page, e.g. 37 entries at 36 per page: 36 / 36
        // = 1, so two pages. With no entries, -1 / 36 truncates to 0, so there is still one empty
        // page.
        int lastPage = Math.max(0, (entries.size() - 1) / entriesPerPage);
        // This clamp alone keeps the page in range; goTo stores -1 or Integer.MAX_VALUE unchecked,
        // and the entry list may shrink between renders.
        page = Math.clamp(page, 0, lastPage);

        // Fill the paginated rows with the entries of the current page.
        for (int i = 0; i < entriesPerPage; i++) {
            int index = page * entriesPerPage + i;
            // The last page may be only partly filled.
            if (index >= entries.size()) break;
            Entry entry = entries.get(index);
            setItem(i, entry.item(), entry.action());
        }

        // The navigation row starts right after the content rows. Extras should keep to offsets 1,
        // 2, 6 and 7, because the buttons below are set afterwards on 0, 3, 4, 5 and 8.
        int nav = pageRows * 9;

        // Optional per-menu extras.
        renderExtras(nav);

        // First page.
        setItem(nav, navItem(Material.ARROW, "First page", 0), event -> goTo(0));
        // Previous page.
        setItem(nav + 3, navItem(Material.OAK_SIGN, "Previous", Math.max(0, page - 1)),
                event -> goTo(page - 1));
        // Page indicator.
        setItem(nav + 4, new ItemBuilder(Material.PAPER)
                .name("<gold>Page " + (page + 1) + "/" + (lastPage + 1)).getItemStack(), null);
        // Next page.
        setItem(nav + 5, navItem(Material.OAK_SIGN, "Next", Math.min(lastPage, page + 1)),
                event -> goTo(page + 1));
        // Last page; the next render clamps it to the real last page.
        setItem(nav + 8, navItem(Material.ARROW, "Last page", lastPage), event -> goTo(Integer.MAX_VALUE));
    }

    private void goTo(int newPage) {
        page = newPage;
        refresh();
    }

    private static ItemStack navItem(Material material, String name, int targetPage) {
        return new ItemBuilder(material).name("<gold>" + name)
                .lore("<white>Go to page " + (targetPage + 1)).getItemStack();
    }
}
