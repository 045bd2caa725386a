/*
 * Receives client-side error reports over HTTP POST and writes each one to the server log at error
 * level as a "||"-delimited line. The angularReport endpoint takes an array of log4javascript
 * entries and logs one line per entry, joining each entry's messages with newlines. The
 * customReport endpoint takes one report of a failed REST call. Both endpoints answer "OK" after
 * logging and keep no state between calls.
 */
package cat.gencat.justicia.rs.utils.controller.logging;

import cat.gencat.justicia.rs.utils.controller.JusticiaRestController;
import cat.gencat.justicia.rs.utils.view.logging.AngularLoggingReportViewModel;
import cat.gencat.justicia.rs.utils.view.logging.CustomLoggingReportViewModel;
import cat.gencat.justicia.utils.exception.JusticiaBusinessException;
import cat.gencat.justicia.utils.logger.JusticiaLogger;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/logging")
@Api(tags = "Traçabilitat de logs al servidor")
public class LoggingController extends JusticiaRestController {
	
	/**
	 * Field delimiter shared by both report formats; for example, level ERROR and logger app start
	 * a line as ERROR||app||.
	 */
	private static final String SEPARADOR = "||";
	/**
	 * Joins the message lines of one Angular entry.
	 */
	private static final String SEPARADOR_LINEA = "\n";
	
    @PostMapping(value = "/angularReport", produces="application/json;charset=UTF-8")
    @ResponseBody
    @ApiOperation(value = "Excepcions generades per log4javascript", response = String.class)
    public ResponseEntity<String> angularReport(@RequestBody final AngularLoggingReportViewModel[] input) throws JusticiaBusinessException{

    	// An empty array logs nothing and still answers OK.
    	for(final AngularLoggingReportViewModel report : input) {
	    	StringBuilder stringBuilder = new StringBuilder();
		    stringBuilder.append(report.getLevel());
	    	stringBuilder.append(SEPARADOR);
		    stringBuilder.append(report.getLogger());
	    	stringBuilder.append(SEPARADOR);
		    stringBuilder.append(report.getSessionid());
	    	stringBuilder.append(SEPARADOR);
		    stringBuilder.append(report.getTimestamp());
	    	stringBuilder.append(SEPARADOR);
		    stringBuilder.append(report.getUrl());
	    	stringBuilder.append(SEPARADOR);
		    
		    // Messages come after the URL field, each followed by a newline, so ["a","b"] gives
		    // a\nb\n before trimming.
		    for(final String message : report.getMessage()) {

			    stringBuilder.append(message);
		    	stringBuilder.append(SEPARADOR_LINEA);
		    }
		    // Drops the last character, which is the trailing newline when there was at least one
		    // message, so ["a","b"] ends as a\nb; Math.max keeps the length from going negative.
		    stringBuilder.setLength(Math.max(stringBuilder.length() - SEPARADOR_LINEA.length(), 0));
		    JusticiaLogger.error(getClass(), "angularReport: " + stringBuilder);
    	}
	    return ResponseEntity.ok("OK");
    }
    
    @PostMapping(value = "/customReport", produces="application/json;charset=UTF-8")
    @ResponseBody
    @ApiOperation(value = "Excepcions de comunicació amb capa REST", response = String.class)
    public ResponseEntity<String> customReport(@RequestBody final CustomLoggingReportViewModel input) throws JusticiaBusinessException{

    	StringBuilder stringBuilder = new StringBuilder();
	    // Seven fields in fixed order with no trailing delimiter; a null field is written as the
	    // text null.
	    stringBuilder.append(input.getMissatge());
	    stringBuilder.append(SEPARADOR);
	    stringBuilder.append(input.getStackTrace());
	    stringBuilder.append(SEPARADOR);
	    stringBuilder.append(input.getUrlPeticio());
	    stringBuilder.append(SEPARADOR);
	    stringBuilder.append(input.getMetodePeticio());
	    stringBuilder.append(SEPARADOR);
	    stringBuilder.append(input.getCodiResposta());
	    stringBuilder.append(SEPARADOR);
	    stringBuilder.append(input.getUsuari());
	    stringBuilder.append(SEPARADOR);
	    stringBuilder.append(input.getDataPeticio());
	    
        JusticiaLogger.error(getClass(), "customReport: " + stringBuilder);
	    
	    return ResponseEntity.ok("OK");
    }

}
