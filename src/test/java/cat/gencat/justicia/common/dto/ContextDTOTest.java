/*
 * Checks two things of ContextDTO. getModulDesti returns the first folder of the destination path,
 * taken from urlDestiOriginal when that is set and otherwise from urlDesti. toString lists every
 * field on a "| name: value" line, with each map shown as its size followed by its indented
 * entries and a missing map shown as null.
 */
package cat.gencat.justicia.common.dto;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Collections;

import org.junit.jupiter.api.Test;

class ContextDTOTest {

    private static String modul(String urlDesti, String urlDestiOriginal) {
        ContextDTO context = new ContextDTO();
        context.setUrlDesti(urlDesti);
        context.setUrlDestiOriginal(urlDestiOriginal);
        return context.getModulDesti();
    }

    @Test
    void modulDestiIsFirstFolderOfDestination() {
        assertThat(modul("http://host:8080/modul/pagina", null)).isEqualTo("modul");
        assertThat(modul("/modul/pagina", null)).isEqualTo("modul");
        assertThat(modul("modul/pagina", null)).isEqualTo("modul");
        assertThat(modul(null, "https://host/original/pagina")).isEqualTo("original");
        assertThat(modul(null, "/original/pagina")).isEqualTo("original");
        // When both are set the original URL wins, and a path without a leading slash still works.
        assertThat(modul("/modul/pagina", "original/pagina")).isEqualTo("original");
        // With neither URL set the result is an empty string, not null.
        assertThat(modul(null, null)).isEmpty();
    }

    @Test
    void toStringDumpsFieldsAndMaps() {
        ContextDTO context = new ContextDTO();
        context.setUrlDesti("/modul/pagina");
        context.setParamsDesti(Collections.singletonMap("clau", "valor"));

        assertThat(context.toString())
            .contains("| urlDesti: /modul/pagina\n")
            .contains("| paramsDesti: 1\n|     clau: valor\n")
            .contains("| paramsRetorn: null\n");
    }
}
