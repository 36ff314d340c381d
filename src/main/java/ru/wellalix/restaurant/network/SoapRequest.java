package ru.wellalix.restaurant.network;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParserException;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.k.selection.Selector;
import ru.wellalix.restaurant.util.XmlUtils;

/**
 * Base class for RPC requests to server
 * 
 */
public abstract class SoapRequest {
	/** Application context */
	private Context context;
	/** RPC server addresses */
	private Selector addresses;
	/** The path to the service */
	private String path;
	/** Timeout in milliseconds */
	private int timeoutMs; 
	/** Status of the request */
	private int status = RequestStatus.IDLE;
	/** Error message to show in case of an error */
	private String errorMessage;

	/**
	 * Constructs a request sent to the given server addresses
	 */
	protected SoapRequest(Selector config) {
		this.context = App.getInstance();
		this.addresses = config;

		// check server type
		final String serverType = context.getString(R.string.server_type);
		final String gsmType = context.getString(R.string.server_type_standard);
		
		// set service path
		if (serverType.equals(gsmType)) {
			path = "/soap/IRestWebServ";
		} else {
			path = "/RestWebSrv/ws/RestWebSrv";
		}
		
		final int timeout = AppPreferences.getInstance().getResponseTimeout();
		timeoutMs = timeout * 1000;
	}

	/**
	 * Read data from strean in one string
	 * */
	private static String readStream(InputStream is) throws IOException {
		final BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		final StringBuilder builder = new StringBuilder();
		String line = null;
		while ((line = reader.readLine()) != null) {
			builder.append(line);
		}
		return builder.toString();
	}
	
	/**
	 * Gets readable error message from the given request exception
	 * 
	 * @param exception request exception
	 * @return error message
	 */
	public static String getErrorMessage(RequestException exception) {
		String errorText;
		switch (exception.getType()) {
			case TIMEOUT:
			case CONNECTION:
				errorText = TextUtils.isEmpty(exception.getMessage()) ? 
						"Произошла ошибка соединения. Проверьте Wi-Fi и попробуйте еще раз."
						: exception.getMessage();
				break;
			case PREPARING:
			case SERIALIZING:
				errorText = "Произошла ошибка при формировании запроса к серверу.";
				break;
			case SERVER:
				errorText = "Ошибка выполнения запроса на сервере";
				break;
			case DESERIALIZING:
			case RESPONSE_ERROR:
				errorText = "Ошибка разбора ответа от сервера";
				break;
			default:
				throw new IllegalArgumentException("Unknown exception type: " + exception.getType());
		}
		return errorText;
	}
	
	/**
	 * Produces RPC response for current request from the given XML string
	 * 
	 * @param xml server response XML
	 * @return produced response
	 * 
	 * @throws RequestException if there are any problems parsing the response
	 */
	public abstract Object parseResponse(String xml) throws RequestException ;
	/**
	 * Creates a request for the specified endpoint
	 * 
	 * @return prepared RPC request
	 * 
	 * @throws RequestException if there are any problems building the request
	 */
	public abstract String buildRequest() throws RequestException;
	
	/**
	 * Sends request to the server
	 * 
	 * @return an response from server
	 * @throws RequestException
	 */
	public final Object execute() throws RequestException {
		final Context context = App.getInstance();
		
		String request = buildRequest();
		final String serverType = context.getString(R.string.server_type);
		final String gsmType = context.getString(R.string.server_type_standard);
		
		// wrap the request into the SOAP envelope
		if (serverType.equals(gsmType)) {
			request = XmlUtils.buildRpcEncodedEnvelope(request);
		} else {
			request = XmlUtils.buildExecRequestEnvelope(request);
		}
		
		boolean noAddress = true;
		for (String address : (Iterable<String>) addresses) {
			noAddress = TextUtils.isEmpty(address) ? noAddress : false;
		}
		if (noAddress) {
			String errorText = this.context.getString(R.string.error_adress_empty);
			throw new RequestException(errorText, RequestErrorType.CONNECTION);
		}
		
		boolean success = false;
		Object response = null;
		boolean badUrl = false;
		for (String address : (Iterable<String>) addresses) {
			HttpURLConnection connection = null;
			try {
				URL url = new URL("http://" + address + path);
				// create request
				connection = (HttpURLConnection) url.openConnection();
				connection.setReadTimeout(timeoutMs);
				connection.setConnectTimeout(timeoutMs);
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setDoInput(true);
				connection.addRequestProperty("Content-type", "application/soap+xml");
				connection.addRequestProperty("Charset", "utf-8");
				connection.connect();
				
				final OutputStream outputStream = connection.getOutputStream();
				final PrintWriter printWriter = new PrintWriter(outputStream);
				// prepare data to send to the server
				printWriter.write(request);
				printWriter.flush();
				printWriter.close();

				// server response soap message 
				final int code = connection.getResponseCode();
				final InputStream stream = connection.getInputStream();
				final InputStream err = connection.getErrorStream();
				if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_CREATED) {
					final String responseStr = readStream(stream);
					final String envelope = XmlUtils.extractReturnValue(responseStr);
					App.getInstance().markLaunched();
					response = parseResponse(envelope);
					stream.close();
				} else {
					readStream(err);
					stream.close();
				}
				connection.disconnect();
				success = true;
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				status = RequestStatus.ERROR;
			} catch (IOException e) {
				e.printStackTrace();
				status = RequestStatus.ERROR;
				errorMessage = this.context.getString(R.string.error_server_err);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				status = RequestStatus.ERROR;
				badUrl = true;
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}
			if (success) {
				addresses.setCurrent(address);
				break;
			}
			
		} 
		if (!success && badUrl) {
			throw new RequestException(this.context.getString(R.string.err_invalid_server_adr), RequestErrorType.CONNECTION);
		}
		if (!success) {
			throw new RequestException(errorMessage, RequestErrorType.CONNECTION);
		}
		return response;
	}
}
