/*
 * Boots the Spring application and builds its single security chain. The chain keeps no server
 * session and no CSRF check, and runs JusticiaAuthorizationFilter ahead of
 * UsernamePasswordAuthenticationFilter. It registers JusticiaAuthenticationProvider and sends
 * requests that fail authentication to JusticiaRestAuthenticationEntryPoint. Every request must be
 * authenticated, so no path is left open.
 */
package cat.gencat.justicia.rs.utils;

import cat.gencat.justicia.rs.utils.controller.entrypoint.JusticiaRestAuthenticationEntryPoint;
import cat.gencat.justicia.rs.utils.security.filter.JusticiaAuthorizationFilter;
import cat.gencat.justicia.rs.utils.security.provider.JusticiaAuthenticationProvider;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;

/**
 * Arrencada del servei REST i cadena de seguretat: cada petició passa pel filtre de tokens JWT.
 */
@SpringBootApplication
public class JusticiaRsApplication {

    public static void main(String[] args) {
        SpringApplication.run(JusticiaRsApplication.class, args);
    }

    /**
     * Cadena de seguretat sense sessió: el token JWT de cada petició es valida contra el Manager.
     */
    @Bean
    public SecurityFilterChain securityFilterChain(HttpSecurity http, JusticiaAuthorizationFilter authorizationFilter,
            JusticiaAuthenticationProvider authenticationProvider,
            JusticiaRestAuthenticationEntryPoint entryPoint) throws Exception {
        // The filter is placed before UsernamePasswordAuthenticationFilter so it acts before any
        // form-style login step. With STATELESS no HttpSession is created, so every request must
        // bring its own credentials.
        http.csrf().disable()
            .sessionManagement().sessionCreationPolicy(SessionCreationPolicy.STATELESS).and()
            .addFilterBefore(authorizationFilter, UsernamePasswordAuthenticationFilter.class)
            .authenticationProvider(authenticationProvider)
            .exceptionHandling().authenticationEntryPoint(entryPoint).and()
            .authorizeRequests().anyRequest().authenticated();
        return http.build();
    }
}
