package cat.gencat.justicia.rs.utils.security.token;

import cat.gencat.justicia.rs.utils.token.JusticiaTokenDetails;
import cat.gencat.justicia.utils.logger.JusticiaLogger;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.ExpiredJwtException;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.annotation.PostConstruct;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.support.PropertiesLoaderUtils;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

/**
 * The Class JusticiaTokenHandler is responsible for creating a token, validating the
 * token, extracting token from request header, generate token from user data
 * and get user from the token. Generated token holds user's identification
 * informations.
 * 
 */
@Component
public class JusticiaTokenHandler {

    /**
     * Instàcia del logger
     */
    protected final Logger logger = LoggerFactory.getLogger(getClass());

    /** The secret. */
    private final String secret;

    /** Expiracio del token de la llibreria canigo */
    private static final long EXPIRATION_TOKEN_JWT_MILLISECONDS = 1000 * 60 * 60;

    /** Expiracio del token de la llibreria de certificats */
    private static final long EXPIRACIO_TOKEN_CC_MILLISECONDS = 1000 * 60 * 60 * 1;

    /** The start token. */
    private final String startToken = "Bearer";

    /** The payload. */
    private final String PAYLOAD = "justicia_payload";

    /**
     * DES Algorithm
     */
    private static final String ALGORITHM = "DESede/CBC/PKCS5Padding";

    /**
     * DES Password
     */
    private final String clave;

    /**
     * Separador usat a la línea del token DNI_CC
     */
    private static final String SEPARADOR_TOKEN_CC = "::";

    /**
     * Crea el gestor amb les claus de la configuració
     * 
     * @param secret
     *            clau de signatura dels tokens JWT (propietat jwt.secret)
     * @param clave
     *            clau tripleDES de les dades dels tokens (propietat token.clave)
     */
    public JusticiaTokenHandler(@Value("${jwt.secret}") String secret, @Value("${token.clave}") String clave) {
        this.secret = secret;
        this.clave = clave;
    }

    /**
     * Gets the token from the HTTP request header.
     * 
     * @param request
     *            the request
     * @return the token
     */
    public String getTokenJWTFromRequest(HttpServletRequest request) {

        try {

            String bearerToken = request.getHeader("Authorization");

            if (bearerToken != null && bearerToken.startsWith(startToken)) {

                return bearerToken.substring(7);
            } else {
                return null;
            }

        } catch (Exception e) {
            JusticiaLogger.error(this.getClass(), e);
        }

        return null;

    }

    /**
     * Gets the user's information from the token.
     * 
     * @param tokenJWT
     *            the token
     * @return the user's information from the token
     */
    public JusticiaTokenDetails getUserDetailsFromTokenJWT(String tokenJWT) {

        try {

            // Obtenir les dades del token
            Claims claims = getClaimsFromTokenJWT(tokenJWT);

            // Obtenir les dades del payload del token desencriptades
            String payload = String.valueOf(claims.get(PAYLOAD));

            Object detalls = deserializarObject(desencriptar(payload));

            if (!(detalls instanceof JusticiaTokenDetails)) {
                return null;
            }

            return (JusticiaTokenDetails) detalls;

        } catch (Exception e) {
            JusticiaLogger.error(this.getClass(), e);
            return null;
        }
    }

    /**
     * Agafar token
     * 
     * @param args
     */
    public static void main(String[] args) throws IOException {

        Properties settings = PropertiesLoaderUtils.loadAllProperties("application.properties");
        JusticiaTokenHandler jth = new JusticiaTokenHandler(settings.getProperty("jwt.secret"),
                settings.getProperty("token.clave"));

        String tokenCC = "00c5Q2xpPAUsCOnfhXEPNbdJiGxT-gdJTJ-rPtO38X_JSyeJVY9TqVp-cWg7sjgXj4";

        JusticiaTokenDetails detalls = jth.getUserDetailsFromTokenCC(tokenCC);

        System.out.println(detalls);

    }

    /**
     * Generate token for user.
     * 
     * @param username
     *            the username
     * @param restriction
     *            the restriction
     * @return the string
     */
    public String generateTokenJWT(String username, long timestampCreacio, String[] restriction) {

        try {

            Map<String, Object> claims = new HashMap<String, Object>();

            // Crear l'usuari a partir del qual ha de generar el token, amb els
            // seus atributs
            JusticiaTokenDetails justiciaTokenDetails = new JusticiaTokenDetails();
            justiciaTokenDetails.setIdUsuari(username);
            justiciaTokenDetails.setTimestampCreacio(timestampCreacio);
            justiciaTokenDetails.setTimestampUltimAcces(System.currentTimeMillis());
            justiciaTokenDetails.setRestriction(restriction);

            String data = encriptar(serializarObject(justiciaTokenDetails));

            claims.put(PAYLOAD, data);

            long timestampExpiracio = justiciaTokenDetails.getTimestampCreacio() + EXPIRATION_TOKEN_JWT_MILLISECONDS;

            return Jwts.builder().setClaims(claims).setIssuedAt(new Date()).setExpiration(new Date(timestampExpiracio))
                    .signWith(SignatureAlgorithm.HS512, this.secret).compact();

        } catch (Exception e) {
            JusticiaLogger.error(this.getClass(), e);
        }

        return null;
    }

    /**
     * Can token JWT be refreshed.
     * 
     * @param token
     *            the token
     * @return Boolean
     */
    public Boolean canTokenJWTBeRefreshed(String token) {

        return validateTokenJWT(token);
    }

    /**
     * Refresh the TokenJWT.
     * 
     * @param token
     *            the token
     * @return String
     */
    public String refreshTokenJWT(String token) {

        try {

            Map<String, Object> claims = new HashMap<String, Object>();

            // Recuperar l'usuari del token i actualitzar-ne l'últim accés
            JusticiaTokenDetails justiciaTokenDetails = getUserDetailsFromTokenJWT(token);
            justiciaTokenDetails.setTimestampUltimAcces(System.currentTimeMillis());

            String data = encriptar(serializarObject(justiciaTokenDetails));

            claims.put(PAYLOAD, data);

            long timestampExpiracio = justiciaTokenDetails.getTimestampCreacio() + EXPIRATION_TOKEN_JWT_MILLISECONDS;

            return Jwts.builder().setClaims(claims).setIssuedAt(new Date()).setExpiration(new Date(timestampExpiracio))
                    .signWith(SignatureAlgorithm.HS512, this.secret).compact();

        } catch (Exception e) {
            JusticiaLogger.error(this.getClass(), e);
        }

        return null;
    }

    /**
     * Validates the token.
     * 
     * @param tokenJWT
     *            the token
     * @return true, if successful
     */
    public boolean validateTokenJWT(String tokenJWT) {

        if (StringUtils.isBlank(tokenJWT)) {
            return false;
        }

        try {

            JusticiaTokenDetails result = getUserDetailsFromTokenJWT(tokenJWT);

            if (result != null) {
                return true;
            }

        } catch (Exception e) {
            JusticiaLogger.error(this.getClass(), e);
        }

        return false;
    }

    /**
     * Obtenir les dades del TokenJWT.
     * 
     * @param token
     *            the token
     * @return claims
     * @throws ExpiredJwtException
     *             the expired jwt exception
     */
    private Claims getClaimsFromTokenJWT(String token) throws ExpiredJwtException {

        return Jwts.parser().setSigningKey(this.secret).parseClaimsJws(token).getBody();
    }

    /**
     * Generar TokenCC
     * 
     * @param username
     * @param restriction
     * @return
     */
    public String generateTokenCC(String username, long timestampCreacio, String[] restriction) {

        try {

            StringBuilder sb = new StringBuilder();
            sb.append(username);
            sb.append(SEPARADOR_TOKEN_CC);
            sb.append(timestampCreacio);
            sb.append(SEPARADOR_TOKEN_CC);
            sb.append(System.currentTimeMillis());

            if (restriction != null && restriction.length > 0) {
                sb.append(SEPARADOR_TOKEN_CC);
                sb.append(restriction[0]);
                for (int i = 1; i < restriction.length; i++) {
                    sb.append("##");
                    sb.append(restriction[i]);
                }
            }

            return "00" + encriptar(String.valueOf(sb));

        } catch (SignatureException e) {
            JusticiaLogger.error(this.getClass(), e);
        }

        return null;
    }

    /**
     * Is a correct TokenCC
     * 
     * @param tokenCC
     * @return
     */
    public boolean validateTokenCC(String tokenCC) {

        return getUserDetailsFromTokenCC(tokenCC) != null;
    }

    /**
     * Get User Details
     * 
     * @param tokenCC
     * @return
     */
    public JusticiaTokenDetails getUserDetailsFromTokenCC(String tokenCC) {

        try {

            String[] campsToken = desencriptar(tokenCC.substring(2)).split(SEPARADOR_TOKEN_CC);

            JusticiaTokenDetails detalls = new JusticiaTokenDetails();
            detalls.setIdUsuari(campsToken[0].trim());
            detalls.setTimestampCreacio(Long.parseLong(campsToken[1].trim()));
            detalls.setTimestampUltimAcces(Long.parseLong(campsToken[2].trim()));

            // Comprovar si ha caducat el token
            if (System.currentTimeMillis() > (detalls.getTimestampUltimAcces() + EXPIRACIO_TOKEN_CC_MILLISECONDS)) {
                throw new Exception("Token CC caducat: " + new Date(detalls.getTimestampUltimAcces()));
            } else if (campsToken.length > 3) {
                String[] restriction = campsToken[3].trim().split("##");
                detalls.setRestriction(restriction);
            }

            return detalls;

        } catch (Exception e) {
            JusticiaLogger.error(this.getClass(), e);
        }

        return null;
    }

    /**
     * Comprove if a Token Cookie has expired
     * 
     * @param timestamp
     * @return
     */
    public boolean isCookieExpiredForTokenCC(long timestamp) {

        return System.currentTimeMillis() > (timestamp + EXPIRACIO_TOKEN_CC_MILLISECONDS);
    }

    /**
     * Método que comprueba que tenemos clave
     */
    @PostConstruct
    private void assertAfterPropertySet() {
        Assert.hasLength(this.secret, "Secret (jwt.secret property) for JWT must not be null or empty!");

    }

    /**
     * Deserialitzar un String a objecte
     * 
     * @param data
     * @return
     * @throws IOException
     */
    private static Object deserializarObject(String data) throws IOException, ClassNotFoundException {

        ByteArrayInputStream bis = new ByteArrayInputStream(Base64.decodeBase64(data.getBytes()));
        ObjectInputStream ois = new ObjectInputStream(bis) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                String name = desc.getName();
                if (!JusticiaTokenDetails.class.getName().equals(name) && !String[].class.getName().equals(name)) {
                    throw new InvalidClassException(name, "Unexpected class in token payload");
                }
                return super.resolveClass(desc);
            }
        };
        Object obj = ois.readObject();

        ois.close();
        bis.close();

        return obj;
    }

    /**
     * Decript with tripleDES
     * 
     * @param data
     * @return
     * @throws SignatureException
     */
    private String desencriptar(String data) throws SignatureException {

        return desencriptar(data, clave);
    }

    /**
     * Decript with tripleDES
     * 
     * @param data
     * @return
     * @throws SignatureException
     */
    private static String desencriptar(String data, String clave) throws SignatureException {

        try {

            // Create a secret key
            DESedeKeySpec keySpec = new DESedeKeySpec(clave.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");

            SecretKey key = keyFactory.generateSecret(keySpec);

            Cipher cipher = Cipher.getInstance(ALGORITHM);

            // Create an IvParameterSpec and initalize it to all zeros
            IvParameterSpec zeroIv = new IvParameterSpec(new byte[8]);

            // Initialize the cipher instance
            cipher.init(Cipher.DECRYPT_MODE, key, zeroIv);

            // Decript the data with CBC mode
            return new String(cipher.doFinal(Base64.decodeBase64(data.getBytes())), "UTF-8");

        } catch (UnsupportedEncodingException uee) {

            throw new SignatureException("Failed to initialize Cipher: " + uee.getMessage());

        } catch (InvalidKeySpecException ikse) {

            throw new SignatureException("Failed to initialize Cipher: " + ikse.getMessage());

        } catch (InvalidAlgorithmParameterException iape) {

            throw new SignatureException("Failed to initialize Cipher: " + iape.getMessage());

        } catch (NoSuchPaddingException nspe) {

            throw new SignatureException("Failed to initialize Cipher: " + nspe.getMessage());

        } catch (NoSuchAlgorithmException nsae) {

            throw new SignatureException("Failed to initialize Cipher: " + nsae.getMessage());

        } catch (InvalidKeyException ike) {

            throw new SignatureException("Failed to decrypt: " + ike.getMessage());

        } catch (BadPaddingException bpe) {

            throw new SignatureException("Failed to decrypt: " + bpe.getMessage());

        } catch (IllegalBlockSizeException ibse) {

            throw new SignatureException("Failed to decrypt: " + ibse.getMessage());
        }
    }

    /**
     * Encript with tripleDES
     * 
     * @param data
     * @return
     * @throws SignatureException
     */
    private String encriptar(String data) throws SignatureException {

        return encriptar(data, clave);
    }

    /**
     * Encript with tripleDES
     * 
     * @param data
     * @return
     * @throws SignatureException
     */
    private static String encriptar(String data, String clave) throws SignatureException {

        try {

            // Create a secret key
            DESedeKeySpec keySpec = new DESedeKeySpec(clave.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");

            SecretKey key = keyFactory.generateSecret(keySpec);

            Cipher cipher = Cipher.getInstance(ALGORITHM);

            // Create an IvParameterSpec and initalize it to all zeros
            IvParameterSpec zeroIv = new IvParameterSpec(new byte[8]);

            // Initialize the cipher
            cipher.init(Cipher.ENCRYPT_MODE, key, zeroIv);

            // Encript the data with CBC mode
            return Base64.encodeBase64URLSafeString(cipher.doFinal(data.getBytes("UTF-8")));

        } catch (InvalidKeySpecException ikse) {

            throw new SignatureException("Failed to initialize Cipher: " + ikse.getMessage());

        } catch (UnsupportedEncodingException uee) {

            throw new SignatureException("Failed to initialize Cipher: " + uee.getMessage());

        } catch (InvalidAlgorithmParameterException iape) {

            throw new SignatureException("Failed to initialize Cipher: " + iape.getMessage());

        } catch (NoSuchPaddingException nspe) {

            throw new SignatureException("Failed to initialize Cipher: " + nspe.getMessage());

        } catch (NoSuchAlgorithmException nsae) {

            throw new SignatureException("Failed to initialize Cipher: " + nsae.getMessage());

        } catch (InvalidKeyException ike) {

            throw new SignatureException("Failed to encrypt: " + ike.getMessage());

        } catch (BadPaddingException bpe) {

            throw new SignatureException("Failed to encrypt: " + bpe.getMessage());

        } catch (IllegalBlockSizeException ibse) {

            throw new SignatureException("Failed to encrypt: " + ibse.getMessage());

        }
    }

    /**
     * Serializar un objecte a String
     * 
     * @param obj
     * @return
     * @throws IOException
     */
    private static String serializarObject(Object obj) throws IOException {

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        oos.writeObject(obj);
        return Base64.encodeBase64URLSafeString(bos.toByteArray());
    }
}
