package tech.talvetix.showcontrol.libs.reflection.mappings.files;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import tech.talvetix.showcontrol.libs.reflection.mappings.Mappings;

/**
 * A serialization format for mapping data.
 * <p>
 * Implementations of this interface define how mappings are read from and
 * written to an on-disk representation.
 * </p>
 */
public interface MappingType {

    /**
     * Parses the given lines into mappings.
     *
     * @param lines the raw file content lines
     * @return parsed mappings
     */
    @NotNull
    Mappings parse(@NotNull List<String> lines);

    /**
     * Writes mappings to the given writer.
     *
     * @param writer  the writer to output data to
     * @param mapping the mappings to serialize
     * @throws IOException if writing fails
     */
    void write(@NotNull BufferedWriter writer, @NotNull Mappings mapping) throws IOException;

}
