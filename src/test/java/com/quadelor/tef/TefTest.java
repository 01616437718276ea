/*
 * End-to-end tests of Tef against the in-memory jCliSiTefI, with Operador answering the Swing
 * dialogs from the test thread. Each session runs iniciaFuncaoSiTef in a FutureTask on its own
 * thread, so the test thread stays free to click through the dialogs while the session blocks on
 * them, then collects the boolean result with a 30-second limit. The stub keeps its transactions
 * in a static list shared by all instances, so tests that count pending transactions first call
 * confirmaTransacao to settle what earlier tests left pending.
 */
package com.quadelor.tef;

import static com.quadelor.tef.Operador.responde;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;

import org.junit.Test;

/**
 * Cada trabalho do módulo pelo Tef, com a CliSiTef de stubs/ e o operador respondendo aos diálogos.
 */
public class TefTest {

	private static Tef configurado() {
		Tef tef = new Tef();
		// The stub accepts this store code and terminal because they are eight digits and eight
		// letters or digits, so configuration returns 0.
		assertEquals(0, tef.configura(null, "127.0.0.1", "00000000", "SE000006"));
		return tef;
	}

	private static FutureTask<Boolean> sessao(Tef tef, Funcao funcao) {
		FutureTask<Boolean> sessao = new FutureTask<>(
				() -> tef.iniciaFuncaoSiTef(funcao, "000004", 100f, "operador", new Date(), "", ""));
		new Thread(sessao).start();
		return sessao;
	}

	private static void vendeNoDebito(Tef tef) throws Exception {
		FutureTask<Boolean> sessao = sessao(tef, Funcao.FUNCAO_0);
		responde("Selecione a forma de pagamento", "2:Cartao de Debito", 0);
		responde("Confirma o valor de R$ 100,00?", null, 0);
		responde("Transacao aprovada", null, 0);
		assertTrue(sessao.get(30, SECONDS));
	}

	/**
	 * Pede o cancelamento da venda de hoje com esse NSU e R$ 100,00, tudo pelos parâmetros.
	 */
	private static FutureTask<Boolean> cancela(Tef tef, String nsu) throws Exception {
		Map<String, Object> parametros = new HashMap<>();
		parametros.put(IParametersSupplier.COD_SUPERVISOR, "1234");
		parametros.put(IParametersSupplier.DT_TRANS, new SimpleDateFormat("ddMMyyyy").format(new Date()));
		parametros.put(IParametersSupplier.NUM_DOCUMENTO, new BigDecimal(nsu));
		parametros.put(IParametersSupplier.VALOR_TRANS, new BigDecimal("100.00"));
		tef.setParametros(parametros);
		FutureTask<Boolean> sessao = sessao(tef, Funcao.FUNCAO_0);
		responde("Selecione a forma de pagamento", "4:Cancelamento", 0);
		return sessao;
	}

	@Test
	public void configuraDevolveOCodigoDaCliSiTef() {
		assertEquals(0, new Tef().configura(null, "127.0.0.1", "00000000", "SE000006"));
		// "123" is not eight digits, so the stub's ConfiguraIntSiTefInterativo returns 2 and
		// configura must pass that code through.
		assertEquals(2, new Tef().configura(null, "127.0.0.1", "123", "SE000006"));
	}

	@Test
	public void vendaNoCreditoComParcelasDosParametros() throws Exception {
		Tef tef = configurado();
		// Confirms any sales left pending by earlier tests, so that the count checked below is
		// only this sale's.
		tef.confirmaTransacao();
		// No "Numero de parcelas" dialog is answered below, yet the receipt must read PARCELAS 3,
		// so the installment count has to reach field 505 from this parameter.
		tef.setParametro(IParametersSupplier.NUM_PARCELAS, 3);
		FutureTask<Boolean> sessao = sessao(tef, Funcao.FUNCAO_0);
		responde("Selecione a forma de pagamento", "3:Cartao de Credito", 0);
		responde("Confirma o valor de R$ 100,00?", null, 0);
		responde("Transacao aprovada", null, 0);
		assertTrue(sessao.get(30, SECONDS));

		assertNotNull(tef.getResultado().get(TipoCampo.CAMPO_135));
		// The stub builds this receipt from the transaction type, value and the installment
		// answer, e.g. "VALOR R$ 100,00" and "PARCELAS 3".
		String via = tef.getResultado().get(TipoCampo.CAMPO_121);
		assertTrue(via, via.contains("VALOR R$ 100,00") && via.contains("PARCELAS 3"));
		assertEquals("Trn pendentes: 1", tef.getQuantTransacaoPendente());
		tef.confirmaTransacao();
		assertEquals("Trn pendentes: 0", tef.getQuantTransacaoPendente());
	}

	@Test
	public void chequeComCmc7Digitado() throws Exception {
		FutureTask<Boolean> sessao = sessao(configurado(), Funcao.FUNCAO_1_A_99);
		// For a function from 1 to 99 the stub starts with the cheque reading: a notice and then a
		// CMC-7 question.
		responde("Deve ser lido um código de barras", null, 0);
		// The stub only accepts "0:" followed by 30 digits; any other answer repeats the question
		// and the session would time out instead of being approved.
		responde("CMC-7", "123456789012345678901234567890", 0);
		responde("Transacao aprovada", null, 0);
		assertTrue(sessao.get(30, SECONDS));
	}

	@Test
	public void cancelamentoPelosParametrosSoUmaVez() throws Exception {
		Tef tef = configurado();
		vendeNoDebito(tef);
		// Field 133 carries the sale's NSU, which the cancellation below has to match.
		String nsu = tef.getResultado().get(TipoCampo.CAMPO_133);

		FutureTask<Boolean> sessao = cancela(tef, nsu);
		responde("Confirma o cancelamento de R$ 100,00?", null, 0);
		responde("Transacao aprovada", null, 0);
		assertTrue(sessao.get(30, SECONDS));

		// The sale is now CANCELADA, so the stub's search finds nothing and ends the session with
		// 11, which Tef shows as a denial and reports as false.
		sessao = cancela(tef, nsu);
		responde("Negada pelo Autorizador.", null, 0);
		assertFalse(sessao.get(30, SECONDS));
	}

	@Test
	public void desistenciaEModuloNaoConfiguradoTerminamSemResultado() throws Exception {
		Tef tef = configurado();
		// A stale result is planted to check that a new session clears it even when it fails.
		tef.getResultado().put(TipoCampo.CAMPO_135, "de uma sessão anterior");
		FutureTask<Boolean> sessao = sessao(tef, Funcao.FUNCAO_0);
		responde("Selecione a forma de pagamento", "2:Cartao de Debito", 0);
		// Button 1 is "Não"; either way the stub learns of it, by a non-"0" answer or by
		// navigation -1, it ends the session with -2.
		responde("Confirma o valor de R$ 100,00?", null, 1);
		responde("Operação cancelada pelo operador.", null, 0);
		assertFalse(sessao.get(30, SECONDS));
		assertTrue(tef.getResultado().isEmpty());

		// Cancelar na janela de espera, enquanto o PinPad lê o cartão.
		sessao = sessao(tef, Funcao.FUNCAO_0);
		responde("Selecione a forma de pagamento", "2:Cartao de Debito", 0);
		// The wait dialog's only button is Cancelar; the stub keeps it open for ten card-reading
		// steps of 200 ms each, roughly two seconds, to give time to click.
		responde("Insira ou passe o cartao", null, 0);
		responde("Operação cancelada pelo operador.", null, 0);
		assertFalse(sessao.get(30, SECONDS));

		// Fechar a janela do número de parcelas também desiste.
		sessao = sessao(tef, Funcao.FUNCAO_0);
		responde("Selecione a forma de pagamento", "3:Cartao de Credito", 0);
		// Button -1 sends a window-closing event instead of clicking a button.
		responde("Numero de parcelas", null, -1);
		responde("Operação cancelada pelo operador.", null, 0);
		assertFalse(sessao.get(30, SECONDS));

		// Interromper quem espera a sessão, com o menu aberto, a encerra com erro.
		sessao = sessao(tef, Funcao.FUNCAO_0);
		// Waits for the menu so that the session thread is blocked in a dialog when interrupted.
		Operador.espera("Selecione a forma de pagamento");
		// There is no get afterwards: the cancelled FutureTask would throw CancellationException
		// instead of giving a result.
		sessao.cancel(true);
		responde("Erro não identificado.", null, 0);

		// An unconfigured Tef makes the stub's IniciaFuncaoSiTefInterativo return -1.
		sessao = sessao(new Tef(), Funcao.FUNCAO_0);
		responde("Módulo não inicializado.", null, 0);
		assertFalse(sessao.get(30, SECONDS));
	}

	@Test
	public void recebimentoEntregaOResultadoATarefa() throws Exception {
		// The result is written from another thread while this thread polls, hence the concurrent
		// map.
		Map<String, Object> parametros = new ConcurrentHashMap<>();
		configurado().executaRecebimento(100f, null, "operador", "", 7, parametros);
		responde("Selecione a forma de pagamento", "2:Cartao de Debito", 0);
		responde("Confirma o valor de R$ 100,00?", null, 0);
		responde("Transacao aprovada", null, 0);
		// Polls for at most 100 × 50 ms, that is five seconds, for the task to store
		// "resultadoTEF".
		for (int i = 0; (i < 100) && !parametros.containsKey("resultadoTEF"); i++) {
			Thread.sleep(50);
		}
		assertNotNull(((Map<?, ?>) parametros.get("resultadoTEF")).get(TipoCampo.CAMPO_135));
	}

	@Test
	public void vendaDesfeitaNaoPodeSerCancelada() throws Exception {
		Tef tef = configurado();
		tef.confirmaTransacao();
		vendeNoDebito(tef);
		// Undoing leaves the sale DESFEITA, which the stub's search skips, so the later
		// cancellation is denied.
		tef.cancelaTransacao();
		assertEquals("Trn pendentes: 0", tef.getQuantTransacaoPendente());

		FutureTask<Boolean> sessao = cancela(tef, tef.getResultado().get(TipoCampo.CAMPO_133));
		responde("Negada pelo Autorizador.", null, 0);
		assertFalse(sessao.get(30, SECONDS));
	}

	@Test
	public void reimpressaoEDesfazimentoAdministrativos() throws Exception {
		Tef tef = configurado();
		tef.confirmaTransacao();
		vendeNoDebito(tef);
		String via = tef.getResultado().get(TipoCampo.CAMPO_121);
		// Clearing first proves that the reprint below, and not the sale, put field 121 back.
		tef.clearResultado();
		// The reprint needs no dialog: the stub only emits the last transaction's stored receipts
		// and ends with 0.
		assertTrue(sessao(tef, Funcao.FUNCAO_111).get(30, SECONDS));
		assertEquals(via, tef.getResultado().get(TipoCampo.CAMPO_121));

		FutureTask<Boolean> sessao = sessao(tef, Funcao.FUNCAO_114);
		// The count is exactly 1 because confirmaTransacao above settled the older pending
		// transactions.
		responde("1 transacao(oes) desfeita(s)", null, 0);
		assertTrue(sessao.get(30, SECONDS));
		assertEquals("Trn pendentes: 0", tef.getQuantTransacaoPendente());
	}

	@Test
	public void pinPadOperacional() throws Exception {
		// The check runs in the background because it blocks on the dialog that reports the PinPad
		// state.
		FutureTask<Void> verificacao = new FutureTask<>(configurado()::verificaPinPad, null);
		new Thread(verificacao).start();
		responde("PinPad operacional.", null, 0);
		verificacao.get(30, SECONDS);
	}

	@Test
	public void testeVendeEImprimeOResultado() throws Exception {
		File saida = File.createTempFile("teste", ".txt");
		saida.deleteOnExit();
		// Runs Operador.main in a child JVM with the same classpath, so Teste runs with its own
		// fresh Swing and stub state, and its output goes to the temp file.
		Process teste = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), Operador.class.getName(), "127.0.0.1").redirectErrorStream(true)
						.redirectOutput(saida).start();
		assertTrue(teste.waitFor(60, SECONDS));
		String texto = new String(Files.readAllBytes(saida.toPath()), "UTF-8");
		// The receipt begins with the transaction type, so paying by credit gives
		// "CAMPO_121=CARTAO DE CREDITO".
		assertTrue(texto, texto.contains("Retorno configura: 0") && texto.contains("CAMPO_135=")
				&& texto.contains("CAMPO_121=CARTAO DE CREDITO"));
	}
}
