/*
 * Drives card transactions through the jCliSiTefI client, keeping one client and its collected
 * fields across calls. configura sets the server, store and terminal and must run first.
 * iniciaFuncaoSiTef sets the transaction data and starts the function. While the client returns
 * 10000, a WaitFor background loop reads each next command and answers it through executaComando,
 * which stores fields, updates or hides the wait window, or asks the operator, taking some inputs
 * from the parameters supplier first. executaFuncao runs a session on a new thread and hands the
 * fields to a SysTarefa task on success.
 */
package com.quadelor.tef;

import com.quadelor.Nulls;
import com.quadelor.jbusiness.gui.panels.EditRadio;
import com.quadelor.jbusiness.sys.SysConexao;
import com.quadelor.jbusiness.sys.SysTarefa;
import com.quadelor.swing.JOptionPane;
import com.quadelor.swing.WaitFor;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Window;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.swing.JDialog;

import softwareexpress.sitef.jCliSiTefI;

public class Tef {

	/**
	 * Single client shared by every call: configuration, transaction data and command answers all
	 * pass through it, so sessions on one Tef share its state.
	 */
	private jCliSiTefI cliSitef;
	/**
	 * Owner of the dialogs opened here; set by configura or setParentComponent.
	 */
	private Component parentComponent;
	private static final String TITULO = "Transação TEF em Execução";
	/**
	 * Menu header set by command 04, cleared by command 14 and shown above the options of command
	 * 21.
	 */
	private String cabecalho;
	/**
	 * Last text shown by commands 01 to 03; command 23 hides the wait window only while this is
	 * null or empty.
	 */
	private String mensagem;
	/**
	 * Supplies values that answer input commands without asking the operator, and the hide delay.
	 */
	private ParametersSuplier parametersSupplier;
	
	/**
	 * Fields collected by command 00, keyed by field type. A later value for the same type
	 * replaces the earlier one. Cleared at each executaFuncao and on a failed session.
	 */
	private final HashMap<TipoCampo, String> resultado = new HashMap<TipoCampo, String>();

	public Tef() {
		cliSitef = new jCliSiTefI();
		parametersSupplier = new ParametersSuplier();
	}
	
	/**
	 * The argument is cast to ParametersSuplier, so only that class can be passed.
	 */
	public Tef(IParametersSupplier parametersSupplier) {
		cliSitef = new jCliSiTefI();
		this.parametersSupplier = (ParametersSuplier) parametersSupplier;
	}
	
	public int configura(Component parentComponent) {
		return configura(parentComponent, null, null, null);
	}
	
	public String getVersao(){
		return "1.2.2";
	}

	/**
	 * Applies address, store and terminal to the client, then runs its interactive configuration.
	 * Any code other than 0 is printed with its text and returned unchanged.
	 */
	public int configura(Component parentComponent, String ip, String codigoLoja, String numeroTerminal) {
		this.parentComponent = parentComponent;
		
		cliSitef.SetEnderecoSiTef(ip);
		cliSitef.SetCodigoLoja(codigoLoja);
		cliSitef.SetNumeroTerminal(numeroTerminal);
		cliSitef.SetConfiguraResultado(0);


		int iRetorno = cliSitef.ConfiguraIntSiTefInterativo();
		if (iRetorno != 0) {
			// Codes outside the table, for example 4, give null, which is printed as null.
			String mensagem = verificaRetornoConfiguraSitef(iRetorno);
			System.err.println(mensagem);
		}
		
		return iRetorno;
	}

	/**
	 * Payment shortcut: FUNCAO_0 with no product list.
	 */
	public boolean executaRecebimento(float valorRecebido, Date data, String operador, String paramAdic,
			Integer tarefaId, Map<String, Object> parametros) {
		return executaFuncao(Funcao.FUNCAO_0, valorRecebido, data, operador, paramAdic, null, tarefaId, parametros);
	}

	/**
	 * Returns true as soon as the thread starts, whatever the outcome; the result shows only
	 * through resultado and the task. parametros must be non-null when a session succeeds with
	 * field 135, since the map is written then.
	 */
	public boolean executaFuncao(final Funcao funcao, final float valorRecebido, final Date data,
			final String operador, final String paramAdic, final String produtos, final Integer tarefaId, final Map<String, Object> parametros) {
		
		// A missing date means now, taken at the call rather than when the thread runs.
		final Date fData = (data == null) ? new Date() : data;
		// Cleared on the calling thread before the session, so fields from an earlier transaction
		// cannot trigger the task.
		clearResultado();
		
		// Null texts become empty strings before reaching the client setters.
		final String fParamAdic = Nulls.isNull(paramAdic, "");
		final String fProdutos = Nulls.isNull(produtos, "");
		final String fOperador = Nulls.isNull(operador, "");
		
		Thread thread = new Thread(new Runnable() {
		
			public void run() {
				
				// The fiscal coupon is fixed at 0000 on this path.
				if (iniciaFuncaoSiTef(funcao, "0000", valorRecebido, fOperador, fData, fParamAdic, fProdutos)) {
					
					// The task needs field 135 as well as success; a session returning true
					// without that field runs nothing.
					if ((getResultado() != null) && (getResultado().get(TipoCampo.CAMPO_135) != null)) {
						
						// The live map is passed, under the key resultadoTEF.
						parametros.put("resultadoTEF", getResultado());
						SysTarefa.executaTarefa(SysConexao.getSysConexao(), tarefaId, parametros);
					}
				}
				
			}
		});
		
		thread.start();
		return true;
	}
	
	
	public void setParentComponent(Component parentComponent) {
		this.parentComponent = parentComponent;
	}

	public void setParametro(String nomeParametro, Object valor) {
		this.parametersSupplier.setParametro(nomeParametro, valor);
	}
	
	/**
	 * A null map is ignored; otherwise each entry goes to the supplier under its key.
	 */
	public void setParametros(Map<String,Object> p){
		if (p==null) return;
		
		for (String s:p.keySet()){
			parametersSupplier.setParametro(s, p.get(s));
		}
	}

	private String verificaRetornoConfiguraSitef(int retorno) {

		if (retorno == 1)
			return "Endereço IP inválido ou não resolvido.";
		if (retorno == 2)
			return "Código de loja inválido.";
		if (retorno == 3)
			return "Código de terminal inválido.";
		if (retorno == 6)
			return "Erro na inicialiazação do tcp/ip.";
		if (retorno == 7)
			return "Falta de memória.";
		if (retorno == 8)
			return "Não encontrou a CliSiTef ou ela está com problemas.";
		if (retorno == 10)
			return "O PinPad não está devidamente configurado no arquivo CliSiTef.ini.";
		return null;
	}

	/**
	 * Blocks the calling thread and returns true only when the session ends with code 0. A refusal
	 * at start or any failure in the loop shows the translated message and finalizes with confirm
	 * 1. A successful session is not finalized here, leaving confirmaTransacao or cancelaTransacao
	 * to the caller.
	 */
	public boolean iniciaFuncaoSiTef(Funcao funcao, String cupomFiscal, float valor, String operador,
			Date dataHoraFiscal, String paramAdic, String produtos) {

		// At least one integer digit and two decimals, using the default locale's separator: 100f
		// gives 100.00 or 100,00, and 0.5f gives 0.50 or 0,50.
		DecimalFormat valorFormat = new DecimalFormat("###########0.00");
		String strValor = valorFormat.format(valor);

		// Date and time of the same instant, formatted as yyyyMMdd and HHmmss.
		SimpleDateFormat simpleDateFormatData = new SimpleDateFormat("yyyyMMdd");
		String strData = simpleDateFormatData.format(dataHoraFiscal);

		SimpleDateFormat simpleDateFormatHora = new SimpleDateFormat("HHmmss");
		String strHora = simpleDateFormatHora.format(dataHoraFiscal);

		// Modalidade/Função
		cliSitef.SetModalidade(funcao.getFuncaoId());

		// Valor da transação.
		cliSitef.SetValor(strValor);

		// Cupom fiscal da compra da transação.
		cliSitef.SetNumeroCuponFiscal(cupomFiscal);

		// Data Fiscal da compra da transação. (AAAAMMDD)
		cliSitef.SetDataFiscal(strData);

		// Hora Fiscal da compra da transação. (HHMMSS)
		cliSitef.SetHorario(strHora);

		// Código do operador.
		cliSitef.SetOperador(operador);

		// Parâmetros adicionais.
		cliSitef.SetParametrosAdicionais(paramAdic);

		// Produtos.
		cliSitef.SetProdutos(produtos);

		// Inicializa a transação SiTef
		Integer iRetorno = cliSitef.IniciaFuncaoSiTefInterativo();

		// Any start code other than 10000 ends the session here, 0 included. The code is shown and
		// finalized with confirm 1, and only 0 returns true.
		if (iRetorno != 10000) {
			String msgErro = traduzMensagemSitefInterativo(iRetorno);
			System.out.println(msgErro);
			JOptionPane.showMessageDialog(parentComponent, msgErro, "Aviso Sitef", JOptionPane.INFORMATION_MESSAGE);

			System.out.println("Trn pendentes: " + cliSitef.ObtemQuantidadeTransacoesPendentes());

			cliSitef.SetConfirma(1);
			cliSitef.FinalizaTransacaoSiTefInterativo();
			if (iRetorno == 0)
				return true;
			return false;
		}

		// Empties the answer left in the client, so the first continuation call carries an empty
		// buffer and navigation 0.
		cliSitef.SetBuffer("");
		cliSitef.SetContinuaNavegacao(0);

		// Runs the command loop off the calling thread while the wait window is shown.
		WaitFor<Integer> waitFor = new WaitFor<Integer>("MONOLINHA", parentComponent, TITULO, 25, 25, 0) {
			@Override
			protected Integer doInBackground() throws Exception {
				Integer iRetorno = null;
				while (true) {
					// A cancel from the wait window is checked once per round, before the next
					// continuation call, and ends the loop as -2.
					if (isCancelled()) {
						iRetorno = -2;
						break;
					}

					iRetorno = cliSitef.ContinuaFuncaoSiTefInterativo();

					// 10000 means another command is pending; any other code ends the loop and
					// becomes the session result.
					if (iRetorno != 10000) {
						break;
					}
					// Command, field type, size limits and buffer for this round go to
					// executaComando, which leaves its answer in the client for the next
					// continuation call.
					TipoComando tipoComando = TipoComando.getComandoTypeById(cliSitef.GetProximoComando());
					TipoCampo tipoCampo = TipoCampo.getCampoTypesById(cliSitef.GetTipoCampo());
					int sizeMin = cliSitef.GetTamanhoMinimo();
					int sizeMax = cliSitef.GetTamanhoMaximo();
					String buffer = cliSitef.GetBuffer();

					executaComando(this, tipoComando, tipoCampo, sizeMin, sizeMax, buffer);
				}
				return iRetorno;
			}
		};

		waitFor.start();

		try {
			// Blocks until the loop returns its code.
			iRetorno = waitFor.get();
		} catch (InterruptedException e) {
			e.printStackTrace();
			// Being interrupted while waiting also stops the loop, through cancel(true).
			waitFor.cancel(true);
			iRetorno = -6;
		} catch (ExecutionException e) {
			e.printStackTrace();
			iRetorno = -6;
		} finally {
			// This runs on every exit from the try. A caught exception ends the session as -6,
			// translated as an unidentified error. Any result other than 0 or 10000, or a cancel in
			// the wait window, empties the collected fields, shows the translated message, finalizes
			// with confirm 1 and returns false.
			if (((iRetorno != 10000) && (iRetorno != 0)) || waitFor.isCancelado()) {
				clearResultado();

				if (waitFor.isCancelado()) {
					iRetorno = -2;
				}

				String msgErro = traduzMensagemSitefInterativo(iRetorno);
				System.out.println(msgErro);
				JOptionPane.showMessageDialog(parentComponent, msgErro, "Aviso Sitef", JOptionPane.INFORMATION_MESSAGE);

				System.out.println("Trn pendentes: " + cliSitef.ObtemQuantidadeTransacoesPendentes());

				cliSitef.SetConfirma(1);
				cliSitef.FinalizaTransacaoSiTefInterativo();
				return false;
			}
		}

		// Reached only with 0 or 10000 and no cancel; 10000 here returns false.
		if (iRetorno == 0)
			return true;
		return false;
	}

	/**
	 * The same pending count that failures print, returned as text.
	 */
	public String getQuantTransacaoPendente() {
		return "Trn pendentes: " + cliSitef.ObtemQuantidadeTransacoesPendentes();
	}

	/**
	 * Returns the live map, so a caller holding it sees it cleared and refilled by later sessions.
	 */
	public HashMap<TipoCampo, String> getResultado() {
		return resultado;
	}

	/**
	 * Finalizes the open session with confirm 1, the same value the failure paths use.
	 */
	public void confirmaTransacao() {
		cliSitef.SetConfirma(1);
		cliSitef.FinalizaTransacaoSiTefInterativo();
	}

	/**
	 * Finalizes the open session with confirm 0.
	 */
	public void cancelaTransacao() {
		cliSitef.SetConfirma(0);
		cliSitef.FinalizaTransacaoSiTefInterativo();
	}

	public void clearResultado() {
		resultado.clear();
	}

	/**
	 * Maps a session code to text. -1 to -5 have fixed texts, any positive code reads as denied,
	 * and codes below -5, including the -6 set for exceptions, read as unidentified. 0 gives null.
	 */
	private String traduzMensagemSitefInterativo(int iRetorno) {
		if (iRetorno == -1)
			return "Módulo não inicializado.";
		if (iRetorno == -2)
			return "Operação cancelada pelo operador.";
		if (iRetorno == -3)
			return "Modalidade inválida.";
		if (iRetorno == -4)
			return "Falta de memória para rodar a função.";
		if (iRetorno == -5)
			return "Sem comunicação com o SiTef.";
		if (iRetorno > 0)
			return "Negada pelo Autorizador.";
		if (iRetorno < -5)
			return "Erro não identificado.";
		return null;
	}

	/**
	 * Forwards the text to the wait window. For a hide marker, it also pauses this thread for
	 * DELAY_WAITHIDE milliseconds, and that parameter must be an Integer. An interrupt during the
	 * pause is printed and the call returns.
	 */
	private void enviaMensagem(WaitFor<Integer> waitFor, String mensagem) {
		waitFor.enviaMensagem(mensagem);
		if ((mensagem != null) && (mensagem.contains("<<HIDE>>"))) {
			try {
				Thread.sleep(((Integer) parametersSupplier.getParametro(ParametersSuplier.DELAY_WAITHIDE)).intValue());
			} catch (InterruptedException e) {
				e.printStackTrace();
				System.err.println("NFCe - " + e.getMessage());
			}
		}
	}
	
	/**
	 * Answers one client command in one of three ways: a reply through SetBuffer, navigation -1
	 * when the operator backs out, or a change to shared state only. Unlisted commands are printed
	 * and left unanswered.
	 */
	private void executaComando(WaitFor<Integer> waitFor, TipoComando comandoType, TipoCampo tipoCampo, int sizeMin,
			int sizeMax, String buffer) {

		System.out.println("Executando comando: " + comandoType);
		System.out.println("  Campo: " + tipoCampo);
		System.out.println("  Buffer: " + buffer);
		
		if (comandoType == TipoComando.COMANDO_00) {
			// A repeated field type overwrites the stored value.
			resultado.put(tipoCampo, buffer);
			
		} else if (comandoType == TipoComando.COMANDO_01) {
			// Commands 01, 02 and 03 are handled alike: they remember the text and show it in the
			// wait window.
			mensagem = buffer;
			waitFor.enviaMensagem(mensagem);
			
		} else if (comandoType == TipoComando.COMANDO_02) {
			mensagem = buffer;
			waitFor.enviaMensagem(mensagem);

		} else if (comandoType == TipoComando.COMANDO_03) {
			mensagem = buffer;
			waitFor.enviaMensagem(mensagem);

		} else if (comandoType == TipoComando.COMANDO_04) {
			// 04 - Guarda o cabeçalho exibido nos menus.
			cabecalho = buffer;

		} else if (comandoType == TipoComando.COMANDO_11) {
			// Commands 11, 12 and 13 only hide the wait window, pausing as in enviaMensagem.
			enviaMensagem(waitFor, "<<HIDE>>");

		} else if (comandoType == TipoComando.COMANDO_12) {
			enviaMensagem(waitFor, "<<HIDE>>");

		} else if (comandoType == TipoComando.COMANDO_13) {
			enviaMensagem(waitFor, "<<HIDE>>");

		} else if (comandoType == TipoComando.COMANDO_14) {
			// 14 - Opção de remoção de mensagem do cabeçalho.
			cabecalho = null;
		} else if (comandoType == TipoComando.COMANDO_20) {
			enviaMensagem(waitFor, "<<HIDE>>");

			// Yes/no question: Yes sends buffer 0, No sends 1. Closing the dialog sends navigation
			// -1 and leaves the buffer untouched.
			JOptionPane jOptionPane = new JOptionPane(buffer, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION);
			JDialog jDialog = jOptionPane.createDialog(parentComponent, TITULO);
			jDialog.setVisible(true);

			Object result = jOptionPane.getValue();
			String opcao = "CANCELADO";

			if ((result instanceof Integer)) {
				if ((((Integer) result).intValue() == 0))
					opcao = "SIM";
				else if ((((Integer) result).intValue() == 1))
					opcao = "NÃO";
				else {
					cliSitef.SetContinuaNavegacao(-1);
				}
			} else {
				cliSitef.SetContinuaNavegacao(-1);
			}
			jDialog.dispose();

			if (opcao.equals("SIM"))
				cliSitef.SetBuffer("0");
			else if (opcao.equals("NÃO")) {
				cliSitef.SetBuffer("1");
			}
			
			System.out.println("    Selecionada opção " + opcao);
		} else if (comandoType == TipoComando.COMANDO_21) {
			enviaMensagem(waitFor, "<<HIDE>>"); 
	
			// Options arrive as one ;-separated text and are answered 1-based. For A;B;C, picking
			// the second (index 1) sends 2. A result of -1 from the dialog becomes navigation -1.
			String[] opcoes = buffer.split(";");
			
			int selecionado = EditRadio.getRadio(parentComponent, TITULO, cabecalho, opcoes, 0);
			if (selecionado == -1)
				cliSitef.SetContinuaNavegacao(selecionado);
			else {
				cliSitef.SetBuffer(String.valueOf(selecionado + 1));
			}

		} else if (comandoType == TipoComando.COMANDO_22) {
			enviaMensagem(waitFor, "<<HIDE>>");  

			// Shown over the wait window's dialog rather than parentComponent.
			JOptionPane.showMessageDialog(waitFor.getJDialog(), buffer);

		} else if (comandoType == TipoComando.COMANDO_23) {
			// Oculta a janela de espera quando não há mensagem a exibir.
			if ((mensagem == null) || (mensagem.isEmpty())) {
				enviaMensagem(waitFor, "<<HIDE>>");
			}

		} else if (comandoType == TipoComando.COMANDO_30) {
			// Solicitar digitação de um texto a ser lido através do GetBuffer
			String valor = null;
			// For these four field types, a present, non-empty supplier value answers without a
			// dialog. 505 uses toString, so Integer 3 sends 3; the other three are cast to String.
			if (tipoCampo == TipoCampo.CAMPO_500){
				valor = (String)parametersSupplier.getParametro(IParametersSupplier.COD_SUPERVISOR);
			} else if (tipoCampo == TipoCampo.CAMPO_505){
				if (parametersSupplier.getParametro(IParametersSupplier.NUM_PARCELAS)!=null) 
					valor = parametersSupplier.getParametro(IParametersSupplier.NUM_PARCELAS).toString();
			} else if (tipoCampo == TipoCampo.CAMPO_515) {
				valor = (String)parametersSupplier.getParametro(IParametersSupplier.DT_TRANS);
			} else if (tipoCampo == TipoCampo.CAMPO_516) {
				valor = (String)parametersSupplier.getParametro(IParametersSupplier.NUM_DOCUMENTO);
			}
			
			// With no preset value, the operator is asked within the size limits.
			if ((valor == null) || (valor.isEmpty())) {
				enviaMensagem(waitFor, "<<HIDE>>");  
				valor = getTexto(buffer, sizeMin, sizeMax);
				if (valor == null) {
					cliSitef.SetContinuaNavegacao(-1);
				} else {
					cliSitef.SetBuffer(valor);
				}
			} else {
				cliSitef.SetBuffer(valor);
			}

		} else if (comandoType == TipoComando.COMANDO_31) {
			enviaMensagem(waitFor, "<<HIDE>>");  

		} else if (comandoType == TipoComando.COMANDO_34) {
			// Field 146 is answered from VALOR_TRANS unless field 2010 already holds exactly VI,
			// in which case the operator is asked. Wrapping the value in << and >> makes only the
			// whole value VI match.
			if ((tipoCampo == TipoCampo.CAMPO_146) && ((resultado.get(TipoCampo.CAMPO_2010) == null) || !"<<VI>>".contains("<<" + resultado.get(TipoCampo.CAMPO_2010) + ">>"))) {
				Float valorTrans = (Float)parametersSupplier.getParametro(IParametersSupplier.VALOR_TRANS);
				// At least two integer digits: 5.5f gives 05.50 with the default locale's
				// separator. VALOR_TRANS must be a Float.
				DecimalFormat valorTransFormat = new DecimalFormat("#########00.00");
				String strValorTrans = valorTransFormat.format(valorTrans);
				cliSitef.SetBuffer(strValorTrans);
			} else {
				enviaMensagem(waitFor, "<<HIDE>>");  
				// Ler um campo através do GetBuffer, com tamanhos mínimo e
				// máximo definidos.
				String valor = getTexto(buffer, sizeMin, sizeMax);
				if (valor == null) {
					cliSitef.SetContinuaNavegacao(-1);
				} else {
					cliSitef.SetBuffer(valor);
				}
			}

		} else if (comandoType == TipoComando.COMANDO_35) {
			enviaMensagem(waitFor, "<<HIDE>>");  
			JOptionPane.showMessageDialog(parentComponent, "Deve ser lido um código de barras");

			String valor = getTexto(buffer, sizeMin, sizeMax);
			if (valor == null) {
				cliSitef.SetContinuaNavegacao(-1);
			} else {
				// The operator's text goes out with a 0: prefix, so 123 becomes 0:123.
				cliSitef.SetBuffer("0:" + valor);
			}
		} else {
			System.out.println("O comando " + comandoType + " não está implementado.");
		}
	}

	/**
	 * Walks up the parent chain to the first Frame or Dialog; returns null when the chain ends
	 * without one.
	 */
	static Window getWindowForComponent(Component parentComponent) throws HeadlessException {
		if (parentComponent == null)
			return null;
		if ((parentComponent instanceof Frame) || ((parentComponent instanceof Dialog))) {
			return (Window) parentComponent;
		}
		return getWindowForComponent(parentComponent.getParent());
	}

	/**
	 * Asks the client for the pin pad state and shows its text: 0 means none found, 1 working, -1
	 * library missing; other codes are shown by number.
	 */
	public void verificaPinPad() {
		String mensagem = null;
		int iRetorno = cliSitef.VerificaPresencaPinPad();

		if (iRetorno == 0)
			mensagem = "Não foi possível identificar um PinPad conectado ao micro.";
		else if (iRetorno == 1)
			mensagem = "PinPad operacional.";
		else if (iRetorno == -1)
			mensagem = "Biblioteca de acesso ao PinPad não encontrada.";
		else {
			mensagem = "Erro número: " + iRetorno + " não identificado.";
		}
		JOptionPane.showMessageDialog(parentComponent, mensagem);
	}

	/**
	 * The same dialog is shown again until the text length lies within sizeMin..sizeMax. Empty
	 * text is always refused. Any button other than the first, or closing the dialog, returns
	 * null, which callers turn into navigation -1.
	 */
	protected String getTexto(String mensagem, int sizeMin, int sizeMax) {

		int messageType = JOptionPane.QUESTION_MESSAGE;
		int optionType = JOptionPane.OK_CANCEL_OPTION;

		JOptionPane jOptionPane = new JOptionPane(mensagem, messageType, optionType, null, null, null);
		jOptionPane.setWantsInput(true);

		JDialog jDialog = jOptionPane.createDialog(parentComponent, TITULO);

		String texto = null;
		// Repeats until the text is valid, reopening the same dialog after each message. With
		// limits 4..6, abc shows the minimum message and asks again.
		do {
			jDialog.setAlwaysOnTop(true);
			jDialog.setVisible(true);

			texto = (String) jOptionPane.getInputValue();
			Object result = jOptionPane.getValue();

			// A closed dialog (null) returns like a cancel; an unset value falls through to validation.
			if ((result == null) || ((result != JOptionPane.UNINITIALIZED_VALUE) && ((result instanceof Integer))
					&& (((Integer) result).intValue() != 0))) {
				jDialog.dispose();
				return null;
			}
			if ((texto == null) || (texto.isEmpty())) {
				JOptionPane.showMessageDialog(null, "O preenchimento do campo é obrigatório.");
			} else if (texto.length() < sizeMin) {
				JOptionPane.showMessageDialog(null, "Informação inválida, esperado um número mínimo de "
						+ String.valueOf(sizeMin) + " caracteres.");
			} else if (texto.length() > sizeMax) {
				JOptionPane.showMessageDialog(null, "Informação inválida, esperado um número máximo de "
						+ String.valueOf(sizeMax) + " caracteres.");
			} else {
				// Only a valid text disposes the dialog and ends the loop.
				jDialog.dispose();
			}
		} while ((texto == null) || (texto.isEmpty()) || (texto.length() < sizeMin) || (texto.length() > sizeMax));

		return texto;
	}
}
