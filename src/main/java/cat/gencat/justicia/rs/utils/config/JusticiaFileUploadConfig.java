/*
 * Spring configuration that builds the multipart upload resolver from properties, each with a
 * default when unset. The string properties are parsed into numbers, and a temp directory is
 * created and used only when one is configured.
 */
package cat.gencat.justicia.rs.utils.config;

import cat.gencat.justicia.utils.logger.JusticiaLogger;

import java.io.File;
import java.io.IOException;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.io.FileSystemResource;
import org.springframework.util.StringUtils;
import org.springframework.web.multipart.commons.CommonsMultipartResolver;

/**
 * <p>
 * Justicia Rs File Upload configuration class.
 * </p>
 * 
 */
@Configuration
public class JusticiaFileUploadConfig {
    
    /**
     * Bytes held in memory before an upload is written to disk; the default 1048576 is 1024 ×
     * 1024.
     */
    @Value("${fileupload.maxInMemorySize:1048576}")
    private String maxInMemorySize;
    
    @Value("${fileupload.defaultEncoding:ISO-8859-1}")
    private String defaultEncoding;
    
    /**
     * Default 31457280 bytes is 30 × 1024 × 1024, applied to each file separately.
     */
    @Value("${fileupload.maxUploadSizePerFile:31457280}")
    private String maxUploadSizePerFile;
    
    /**
     * Defaults to empty, which skips the temp directory setup below.
     */
    @Value("${fileupload.uploadTempDir:}")
    private String uploadTempDir;
    
    @Value("${application.Id:EJCAT_NO_INFORMAT}")
    private String applicationId;
    
    /**
     * Multipart resolver for file upload.
     * 
     * @return resolver
     */
    @Bean
    public CommonsMultipartResolver multipartResolver() {

        CommonsMultipartResolver resolver = new CommonsMultipartResolver();
        resolver.setDefaultEncoding(defaultEncoding);
        // A non-numeric value throws NumberFormatException while the bean is created.
        if (!StringUtils.isEmpty(maxInMemorySize)) {
            resolver.setMaxInMemorySize(Integer.parseInt(maxInMemorySize));
        }
        if (!StringUtils.isEmpty(maxUploadSizePerFile)) {
            resolver.setMaxUploadSizePerFile(Long.parseLong(maxUploadSizePerFile));            
        }
        if (!StringUtils.isEmpty(uploadTempDir)) {
            try {
                // With uploadTempDir "/data", applicationId "APP" and server name "srv1" this
                // gives /data/APP/tmp_srv1, since File collapses the doubled separator; an unset
                // weblogic.Name yields "tmp_null".
                File file = new File(uploadTempDir + File.separator + applicationId + File.separator + "/tmp_" + System.getProperty("weblogic.Name"));
                if (!file.exists()) {
                    file.mkdirs();
                }
                resolver.setUploadTempDir(new FileSystemResource(file));
            } catch (IOException e) {
                // setUploadTempDir declares IOException; on failure the resolver is returned
                // without a custom temp directory.
                JusticiaLogger.error(this.getClass(), e);
            }
        }
        return resolver;
    }
}
