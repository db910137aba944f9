/*
 * Parses galleries from both response layouts and checks their photo ids and equality. The v5
 * layout keeps ids in photo_ref_set.photo_ref entries and the v4 layout keeps them as public_id in
 * photo_set. Either way getPhotoSetIds keeps response order, and equals compares the owner guid
 * and the photo ids without regard to their order.
 */
package com.cyderix.cyderix.data.objects.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.cyderix.zaframework.json.JsonObject;

import java.util.Arrays;

import org.junit.Test;

public class GalleryTest {

    @Test
    public void readsPhotoIdsFromEitherResponseFormat() {
        // v5: ids under photo_ref_set.photo_ref; v4: public ids under photo_set
        Gallery v5 = new Gallery(new JsonObject("{\"guid\":\"u1\",\"photo_ref_set\":{\"photo_ref\":"
                + "[{\"id\":\"p1\"},{\"no_id\":true},{\"id\":\"p2\"}]}}"));
        Gallery v4 = new Gallery(new JsonObject("{\"guid\":\"u1\",\"photo_set\":"
                + "[{\"public_id\":\"p2\"},{\"public_id\":\"p1\"}]}"));

        assertEquals("u1", v5.getGuid());
        // The entry with no id is skipped, so three entries give two ids.
        assertEquals(Arrays.asList("p1", "p2"), v5.getPhotoSetIds());
        assertEquals(Arrays.asList("p2", "p1"), v4.getPhotoSetIds());
        // same owner and same photos in another order is the same gallery
        assertEquals(v5, v4);
    }

    @Test
    public void galleriesWithDifferentPhotosDiffer() {
        Gallery one = new Gallery(new JsonObject("{\"guid\":\"u1\",\"photo_ref_set\":{\"photo_ref\":[{\"id\":\"p1\"}]}}"));
        Gallery two = new Gallery(new JsonObject("{\"guid\":\"u1\",\"photo_ref_set\":{\"photo_ref\":[{\"id\":\"p1\"},{\"id\":\"p3\"}]}}"));

        // Same owner, but one gallery has an extra photo, so the two must not be equal.
        assertNotEquals(one, two);
    }
}
